/*
 * Stand-in for the game framework's native library loader. There are no native libraries here: it
 * only notes that loading was asked for.
 */
package com.veltevio.jni.loader;

import android.content.Context;

public class LoaderManager {
    public static boolean loaded = false;

    public static void loadSoFiles(Context context) {
        loaded = true;
    }
}
