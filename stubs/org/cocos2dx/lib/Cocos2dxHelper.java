/*
 * Stand-in for the cocos2d-x engine's helper: it keeps the app delegate it is given.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    public interface AppDelegate {
        Activity getMainActivity();
    }

    private static AppDelegate sAppDelegate;

    public static void setAppDelegate(AppDelegate appDelegate) {
        sAppDelegate = appDelegate;
    }

    public static AppDelegate getAppDelegate() {
        return sAppDelegate;
    }
}
