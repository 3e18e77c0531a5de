/*
 * Stand-in for the game framework's user-system plug-in base: the calls the native game makes on
 * a plug-in.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;
import android.util.Log;

/**
 * Here login and update only write an error-level log line; subclasses supply the rest.
 */
public abstract class UserSystemBase {
    protected Activity mActivity;

    public abstract void initSDK();

    public void login() {
        LogE("login");
    }

    public abstract void logout();

    public abstract boolean hasUserCenter();

    public abstract void openUserCenter();

    public abstract UserSystemConfig.USPayType[] getSupportPayType();

    public abstract void purchase(ProductInfo pi, UserSystemConfig.USPayType payType);

    public void update(String url) {
        LogE("update " + url);
    }

    public abstract void switchAccount();

    public abstract void changeAccount();

    public abstract void extraAPI(int flag, String notifyParams);

    public void LogE(String msg) {
        Log.e("UserSystem", msg);
    }
}
