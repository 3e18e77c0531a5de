package com.lorlenix.wygamesdk.utils;

import android.widget.Toast;

public class ToastUtil {
    public static void show(String msg) {
        Toast.makeText(ResUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A failure the player must read: shown longer, and logged.
     */
    public static void showError(String msg) {
        LogUtil.log(msg);
        Toast.makeText(ResUtil.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
