/*
 * Forwards the SDK's exit callback to the game as the kExit result with an empty message, through
 * one shared instance whose activity the base class holds.
 */
package com.veltevio.jni.usersystem.implement;

import com.lorlenix.wygamesdk.result.OnExitListener;
import com.veltevio.jni.usersystem.UserSystemConfig;

public class ExitListener extends UserSystemListener implements OnExitListener {
    private static final ExitListener INSTANCE = new ExitListener();

    public static ExitListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onExit() {
        report(UserSystemConfig.kExit, "");
    }
}
