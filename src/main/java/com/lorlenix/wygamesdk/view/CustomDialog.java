/*
 * Shows a system confirm dialog for leaving the game. WyGame's exit listener is read when the
 * button is clicked, not when the dialog is built, so a listener set after the dialog opened still
 * runs.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorlenix.wygamesdk.common.WyGame;

public class CustomDialog {
    /**
     * 退出游戏对话框：确定时通知游戏并关闭当前Activity，取消时只关闭对话框
     */
    public static void customDialogExitGameUtils(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional; without one, confirming only finishes the
                        // activity.
                        if (WyGame.sOnExitListener != null) {
                            WyGame.sOnExitListener.onExit();
                        }
                        // Finishing comes after the listener, so the listener runs while the
                        // activity is still alive.
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }
}
