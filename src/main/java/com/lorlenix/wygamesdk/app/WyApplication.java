/*
 * Application entry point that initialises ResUtil and, on API levels above Lollipop, the OAID
 * library, then asks OaidHelper for identifiers, which arrive through a listener. Static fields
 * hold the OAID, a support flag and an error code; other code reads them through the static
 * getters and sets the last two through setIsSupportOaid. When the UI is hidden, it tells
 * WyGameHandler to release.
 */
package com.lorlenix.wygamesdk.app;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.bun.miitmdid.core.JLibrary;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.OaidHelper;
import com.lorlenix.wygamesdk.utils.ResUtil;

public class WyApplication extends MultiDexApplication {

    /**
     * Defaults to 0, so getErrorCode returns "0" until the two-argument setter runs.
     */
    private static int errorCode;
    /**
     * Stays empty until the listener fires, and on API 21 and below it is never filled.
     */
    private static String oaid = "";
    private static boolean isSupportOaid = true;

    public static String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public static String getOaid() {
        return oaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupport) {
        isSupportOaid = isSupport;
    }

    public static void setIsSupportOaid(boolean isSupport,int errorCodes) {
        isSupportOaid = isSupport;
        errorCode = errorCodes;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ResUtil.init(this);
        // Because the comparison is strictly greater, API 21 itself is excluded, so only API 22
        // and up fetch an OAID.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            try {
                // A failure here is only printed, and the fetch below still runs.
                JLibrary.InitEntry(this);
            } catch (Exception e ) {
                e.printStackTrace();
            }
            new OaidHelper(appIdsUpdater).fetchIds(getApplicationContext());
        }
    }

    /**
     * The field initializer runs before onCreate, so the listener is already set when it is passed
     * to OaidHelper.
     */
    private OaidHelper.IdsListener appIdsUpdater = new OaidHelper.IdsListener() {
        @Override
        public void OnIdsAvalid(String oaids) {
            oaid = oaids;
        }
    };

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the UI-hidden trim level releases WyGameHandler; every other level just goes to
        // super.
        if (TRIM_MEMORY_UI_HIDDEN == level) {
            WyGameHandler.release();
        }
    }
}
