/*
 * Stand-in for the game framework's user-system manager. load creates the game's plug-in, gives it
 * the activity and starts it; onResult keeps, in order, what the plug-in reports to the native game.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UserSystemManager {
    private static final UserSystemManager INSTANCE = new UserSystemManager();
    /** Each report as "code:msg". */
    public final List<String> results = new ArrayList<>();
    private UserSystemBase userSystem;

    public static UserSystemManager sharedInstance() {
        return INSTANCE;
    }

    public void load(Activity activity) throws Exception {
        userSystem = (UserSystemBase) Class.forName("com.veltevio.jni.usersystem.implement.UserSystem")
                .getDeclaredConstructor().newInstance();
        userSystem.mActivity = activity;
        userSystem.initSDK();
    }

    public UserSystemBase getUserSystem() {
        return userSystem;
    }

    public void onResult(int code, String msg) {
        results.add(code + ":" + msg);
    }
}
