/*
 * Writes SDK messages to Logcat at info level, tagged WyGameSdk by default.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "WyGameSdk";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
