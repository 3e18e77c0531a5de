package com.veltevio.jni.usersystem.implement;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.GsonUtil;
import com.veltevio.jni.usersystem.UserSystemConfig;

/**
 * Keeps the current login and hands it to the game as {"uid":…,"token":…}.
 */
public class LoginListener extends UserSystemListener implements IResult<LoginInfo> {
    private static final LoginListener INSTANCE = new LoginListener();
    private LoginInfo loginInfo;

    public static LoginListener getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return loginInfo == null ? "" : loginInfo.getUid();
    }

    /** Reports the current login to the game again. */
    public void verifyInfo() {
        report(UserSystemConfig.kLoginSuccess, GsonUtil.toJson(loginInfo));
    }

    @Override
    public void onSuccess(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        verifyInfo();
    }

    @Override
    public void onFail(String msg) {
        report(UserSystemConfig.kLoginFail, msg);
    }
}
