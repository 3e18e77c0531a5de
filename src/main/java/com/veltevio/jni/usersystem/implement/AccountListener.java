package com.veltevio.jni.usersystem.implement;

import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.veltevio.jni.usersystem.UserSystemConfig;

/**
 * The SDK switched the account itself: the game logs out, and its next login only verifies.
 */
public class AccountListener extends UserSystemListener implements SwitchAccountListener {
    private static final AccountListener INSTANCE = new AccountListener();

    public static AccountListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onLogout() {
        UserSystem.setIsSwitchAccout(UserSystem.SDKLoginType.kLoginTypeSDKSwitchAccount);
        report(UserSystemConfig.kLogout, "");
    }
}
