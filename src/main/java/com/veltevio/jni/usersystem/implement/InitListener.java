/*
 * Turns the SDK's init outcome into a kInitSuccess or kInitFail result for the game, and remembers
 * whether the latest outcome was a success, which isInit returns.
 */
package com.veltevio.jni.usersystem.implement;

import com.lorlenix.wygamesdk.result.IResult;
import com.veltevio.jni.usersystem.UserSystemConfig;

public class InitListener extends UserSystemListener implements IResult<String> {
    private static final InitListener INSTANCE = new InitListener();
    /**
     * False until the first success, and set back to false by a later failure, so it only reflects
     * the latest outcome.
     */
    private boolean init = false;

    public static InitListener getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return init;
    }

    @Override
    public void onSuccess(String msg) {
        // Set before report hands the result to the GL thread, so code reacting to the result
        // already sees isInit as true.
        init = true;
        report(UserSystemConfig.kInitSuccess, msg);
    }

    @Override
    public void onFail(String msg) {
        init = false;
        report(UserSystemConfig.kInitFail, msg);
    }
}
