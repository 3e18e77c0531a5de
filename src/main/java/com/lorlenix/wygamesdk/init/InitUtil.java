/*
 * Drives SDK start-up from the host activity: onCreate keeps the activity and sends the init
 * request, whose observer calls back into this singleton. On success, handleInitData copies the
 * server's settings into GameConfig and stores the WeChat app id. It then sends the launch report,
 * starts a download or the web game when the reply names one, and reports to
 * WyGameHandler.initCallBack; initFail reports failure. onCreate must run before handleInitData,
 * which uses the stored activity.
 */
package com.lorlenix.wygamesdk.init;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.RequestParamUtils;
import com.lorlenix.wygamesdk.utils.ResUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;

import java.util.Arrays;

/**
 * Runs SDK init against the server: the request, its retries and redirect, and what the reply
 * sets up. The result goes to WyGameHandler.initCallBack.
 */
public class InitUtil {
    private static InitUtil sInstance;
    /** Whether the float ball may show now; false while the login or pay dialog is open. */
    public static boolean isShowFloatBall = true;
    /** Failed tries of the current init; InitResponseObserver gives up at three. */
    int connectTimes = 0;
    private Activity activity;

    /**
     * Created lazily under the class lock, so every caller shares one activity and one retry
     * count.
     */
    public static synchronized InitUtil getsInstance() {
        if (sInstance == null) {
            sInstance = new InitUtil();
        }
        return sInstance;
    }

    /**
     * A new start resets the retry count; init, when called again for a retry, leaves it alone.
     */
    public void onCreate(Activity activity) {
        this.activity = activity;
        connectTimes = 0;
        init();
    }

    public void init() {
        RetrofitUtils.getInstance().init(RequestParamUtils.getInstance().init(), new InitResponseObserver(this));
    }

    public void redirectInit() {
        RetrofitUtils.getInstance().redirectInit(RequestParamUtils.getInstance().init(), new RedirectInitObserver(this));
    }

    public void handleInitData(ResultInitBody initBody) {
        // GameConfig is filled first because later steps read it back: test mode from environment
        // and the web game from webGameUrl.
        GameConfig.environment = initBody.getEnvironment();
        GameConfig.floatBallDisabled = initBody.isFloatBallDisabled();
        GameConfig.mqttEnabled = initBody.isMqttEnabled();
        GameConfig.mqttServer = initBody.getMqttServer();
        GameConfig.campaignId = initBody.getCampaignId();
        GameConfig.h5GameUrl = initBody.getH5GameUrl();
        GameConfig.webGameUrl = initBody.getWebGameUrl();
        GameConfig.wxAppId = initBody.getWxAppId();
        sharedPrefPutString("wxAppId", GameConfig.wxAppId);
        // True only for exactly "test"; a null environment gives false.
        WyGameHandler.isTestMode = "test".equals(GameConfig.environment);

        RetrofitUtils.getInstance().sendApl(RequestParamUtils.getInstance().apl(), new AplResponseObserver(this));
        // A null or empty download URL skips the service.
        if (!TextUtils.isEmpty(initBody.getDownloadUrl())) {
            Intent download = new Intent(activity, DownloadService.class);
            download.putExtra(ResUtil.getResString(ResUtil.getResId("key_download_url", "string")), initBody.getDownloadUrl());
            activity.startService(download);
        }
        // The success message is the reply's errmsg, and it fires before the web game opens.
        WyGameHandler.initCallBack.onSuccess(initBody.getErrmsg());
        if (!TextUtils.isEmpty(GameConfig.webGameUrl)) {
            Intent webGame = new Intent(activity, WebGameActivity.class);
            webGame.putExtra("webGameUrl", GameConfig.webGameUrl);
            activity.startActivity(webGame);
        }
    }

    public void initFail(String msg) {
        WyGameHandler.initCallBack.onFail(msg);
    }

    public void sharedPrefPutString(String key, String value) {
        SpUtils.getInstance().putString(key, value);
    }

    public void initOnResume(Activity activity) {
        // Read on every resume, whereas initOnStop hides the ball unconditionally.
        if (isShowFloatBall) {
            WyGameHandler.showFloatBall();
        } else {
            WyGameHandler.hideFloatBall();
        }
    }

    public void initOnStop() {
        WyGameHandler.hideFloatBall();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are only logged; nothing here acts on them.
        LogUtil.log("permissions " + Arrays.toString(permissions) + " results " + Arrays.toString(grantResults));
    }
}
