/*
 * Handles the result of a login attempt by updating the shared login state and then telling the
 * game's listener, if one is registered. On success it records the uid, marks the session as
 * logged in, creates the float ball and subscribes to MQTT when that is enabled. It then notifies
 * the listener and counts successes. In the "test" environment with a stored activity it also
 * shows the test-environment ball. On failure it clears the logged-in flag and passes the message
 * on.
 */
package com.lorlenix.wygamesdk.common;

import android.util.Log;

import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;

final class LoginCallback implements ICallBack<LoginInfo> {
    public LoginCallback() {
    }

    @Override
    public void onSuccess(LoginInfo result) {
        this.handleLoginSuccess(result);
    }

    @Override
    public void onFail(String result) {
        SdkCore.loggedIn = false;
        if (WyGame.sIResultLoginInfo != null) {
            WyGame.sIResultLoginInfo.onFail(result);
        }

    }

    public void handleLoginSuccess(LoginInfo loginInfo) {
        // The uid is stored before the float ball and the MQTT subscription are set up, so those
        // steps see the new account.
        GameConfig.uid = loginInfo.getUid();
        SdkCore.loggedIn = true;
        SdkCore.createFloatBall();
        if (GameConfig.mqttEnabled) {
            WyMqttService.subscribe(loginInfo.getUid(), loginInfo.getToken());
        }

        if (WyGame.sIResultLoginInfo != null) {
            WyGame.sIResultLoginInfo.onSuccess(loginInfo);
        }

        ++WyGame.sLoginSuccessTimes;
        Log.i("WkGameTimes", "登录成功次数: " + WyGame.sLoginSuccessTimes);
        if (SdkCore.activity != null && GameConfig.environment.equals("test")) {
            SdkCore.showTestEnv();
        }

    }
}
