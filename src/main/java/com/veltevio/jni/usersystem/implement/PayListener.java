/*
 * Passes the SDK's pay success or failure message to the game unchanged, as kPaySuccess or
 * kPayFail, through one shared instance.
 */
package com.veltevio.jni.usersystem.implement;

import com.lorlenix.wygamesdk.result.IResult;
import com.veltevio.jni.usersystem.UserSystemConfig;

public class PayListener extends UserSystemListener implements IResult<String> {
    private static final PayListener INSTANCE = new PayListener();

    public static PayListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess(String msg) {
        report(UserSystemConfig.kPaySuccess, msg);
    }

    @Override
    public void onFail(String msg) {
        report(UserSystemConfig.kPayFail, msg);
    }
}
