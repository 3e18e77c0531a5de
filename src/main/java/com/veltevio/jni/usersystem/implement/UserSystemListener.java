package com.veltevio.jni.usersystem.implement;

import android.app.Activity;

import com.veltevio.jni.usersystem.UserSystemManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * What the SDK listeners of the user system share: the game's activity, and the hand-off of a
 * result to the game on its GL thread.
 */
abstract class UserSystemListener {
    protected Activity currentActivity;

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    void report(final int code, final String msg) {
        ((Cocos2dxActivity) currentActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                UserSystemManager.sharedInstance().onResult(code, msg);
            }
        });
    }
}
