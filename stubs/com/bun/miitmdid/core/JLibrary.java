/*
 * Stand-in for the OAID device-id SDK's loader. The real one loads the device library; here there
 * is nothing to load.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
