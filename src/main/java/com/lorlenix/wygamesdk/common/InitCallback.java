/*
 * Receives the SDK initialization result and records it in WyGameHandler.initialized, which login
 * checks. It then forwards the message to the game's init listener, if one is set, and in test
 * mode shows an alert on WyGameHandler.currentActivity. Both outcomes show that same alert, and
 * its OK button only closes it.
 */
package com.lorlenix.wygamesdk.common;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.utils.ToastUtil;

final class InitCallback implements ICallBack<String> {
    @Override
    public void onSuccess(String message) {
        handleInitSuccess(message);
    }

    public void handleInitSuccess(String message){
        // The flag is set before the game is notified, so the game may call login from inside its
        // onSuccess.
        WyGameHandler.initialized = true;
        if (WyGame.sIResultInit != null) {
            WyGame.sIResultInit.onSuccess(message);
        }
        if(WyGameHandler.isTestMode) {
            // currentActivity was set by initSdk. The OK listener is empty, so tapping it only
            // dismisses the dialog.
            new AlertDialog.Builder(WyGameHandler.currentActivity)
                    .setTitle("当前为测试环境，请在发布时修改为正式环境")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .create().show();
        }
    }

    @Override
    public void onFail(String message) {
        // A failure resets the flag even after an earlier success, so login is refused again until
        // a later init succeeds.
        WyGameHandler.initialized = false;
        ToastUtil.showError(message);
        if (WyGame.sIResultInit != null) {
            WyGame.sIResultInit.onFail(message);
        }
        if(WyGameHandler.isTestMode) {
            new AlertDialog.Builder(WyGameHandler.currentActivity)
                    .setTitle("当前为测试环境，请在发布时修改为正式环境")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .create().show();
        }
    }
}
