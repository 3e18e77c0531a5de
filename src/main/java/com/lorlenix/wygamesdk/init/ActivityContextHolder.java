/*
 * Pairs a WebGameActivity with a Context, both fixed at construction.
 */
package com.lorlenix.wygamesdk.init;

import android.content.Context;

class ActivityContextHolder {
    final WebGameActivity activity;
    private Context context;

    public ActivityContextHolder(WebGameActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
}
