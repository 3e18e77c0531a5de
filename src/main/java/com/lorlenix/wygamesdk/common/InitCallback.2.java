package com.lorlenix.wygamesdk.common;

import android.app.AlertDialog;

import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.utils.DialogUtil;

final class InitCallback implements ICallBack<String> {

    @Override
    public void onSuccess(String result) {
        this.handleInitSuccess(result);
    }

    @Override
    public void onFail(String result) {
        // Mark init as failed before notifying the game, so openGame refuses from inside that
        // listener.
        SdkCore.sInitSuccess = false;
        DialogUtil.showAlert(result);
        if (WyGame.sIResultInit != null) {
            WyGame.sIResultInit.onFail(result);
        }

        // The test-mode reminder is built on SdkCore.activity, which initSdk sets before init
        // starts.
        if (SdkCore.testMode) {
            (new AlertDialog.Builder(SdkCore.activity))
                    .setTitle("当前为测试环境，请在发布时修改为正式环境")
                    .setPositiveButton("OK", new InitFailDialogListener(this))
                    .create()
                    .show();
        }
    }

    public void handleInitSuccess(String s) {
        // The flag is set before the game's listener runs, so the game can call openGame from it.
        SdkCore.sInitSuccess = true;
        if (WyGame.sIResultInit != null) {
            WyGame.sIResultInit.onSuccess(s);
        }
        if (SdkCore.testMode) {
            (new AlertDialog.Builder(SdkCore.activity))
                    .setTitle("当前为测试环境，请在发布时修改为正式环境")
                    .setPositiveButton("OK", new InitSuccessDialogListener(this))
                    .create()
                    .show();
        }
    }
}
