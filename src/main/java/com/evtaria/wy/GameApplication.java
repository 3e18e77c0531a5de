package com.evtaria.wy;

import android.app.Activity;

import com.lorlenix.wygamesdk.app.WyApplication;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The game's Application: the SDK's set-up runs first, then it serves the engine as its delegate.
 */
public class GameApplication extends WyApplication implements Cocos2dxHelper.AppDelegate {
    private static GameApplication sApplication;
    private Activity mainActivity;

    public static GameApplication sharedApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    @Override
    public Activity getMainActivity() {
        return mainActivity;
    }
}
