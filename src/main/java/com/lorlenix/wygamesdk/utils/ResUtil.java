/*
 * Holds the application context that the rest of the SDK uses for resources, preferences and
 * toasts, and reads the app's version name once. init must run first: every method except
 * getContext dereferences the static context and throws a NullPointerException while it is still
 * null.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The application context, its resources by name, and its version.
 */
public class ResUtil {
    private static Context context;
    /**
     * Keeps its empty default when the package lookup throws, so readers never see it unset after
     * init.
     */
    public static String versionName = "";

    public static void init(Context appContext) {
        // The application context is stored, not the context passed in, so an activity handed to
        // init is not held after it finishes.
        context = appContext.getApplicationContext();
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Looks the name up in the app's own package; when no resource of that name and type exists
     * the result is 0, which getResString would then reject.
     */
    public static int getResId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getResString(int resId) {
        return context.getString(resId);
    }

    /**
     * Whether this app's process is the one the user sees.
     */
    public static boolean isAppForeground() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            // Only the entry whose process name equals the package name counts, so a secondary
            // process of the app is ignored. That entry alone decides the answer, and a null list
            // or no match gives false.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
