/*
 * Stores and reads strings in one private SharedPreferences file, which is fetched through
 * ResUtil's context on every call, so ResUtil.init must have run first.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps between starts.
 */
public class SpUtils {
    private static final SpUtils INSTANCE = new SpUtils();

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return ResUtil.getContext().getSharedPreferences("wy_game_sdk", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once.
        preferences().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null.
        return preferences().getString(key, "");
    }
}
