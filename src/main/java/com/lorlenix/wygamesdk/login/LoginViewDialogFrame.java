/*
 * Builds the login dialog in code, prefills it from the first saved account row, and on a button
 * press checks the fields and posts the login request. The reply is parsed into ResultLoginBody.
 * Status "ok" stores the session in GameConfig, saves the account, closes the dialog through
 * WyGameHandler, tells the switch listener for an account switch and reports success. Any other
 * reply, an unparsable body or a network error shows a toast and reports failure, with the dialog
 * left open for another try.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.database.AccountDao;
import com.lorlenix.wygamesdk.utils.GsonUtil;
import com.lorlenix.wygamesdk.utils.IoUtil;
import com.lorlenix.wygamesdk.utils.RequestParamUtils;
import com.lorlenix.wygamesdk.utils.ResUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * The login dialog: account, password and a login button, filled in with the last account that
 * signed in. A sign-in the server accepts is saved, closes the dialog and goes to
 * WyGameHandler.loginCallBack; a refused one stays open.
 */
public class LoginViewDialogFrame {
    /** Set by WyGameHandler while a login dialog is open. */
    public static boolean loginShowing = false;
    /**
     * Set by show; dismiss does nothing before that.
     */
    private Dialog dialog;

    public static LoginViewDialogFrame newInstance() {
        return new LoginViewDialogFrame();
    }

    /**
     * @param loginType "0" the game's login, "1" an account switch, "2" and "3" the other entries
     */
    public void show(Activity activity, final String loginType) {
        final EditText accountView = new EditText(activity);
        accountView.setHint("账号");
        accountView.setSingleLine();
        final EditText pwdView = new EditText(activity);
        pwdView.setHint("密码");
        pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Only the first row the query returns is used; an empty table leaves both fields blank,
        // and the cursor is closed either way.
        Cursor saved = AccountDao.queryAccounts();
        if (saved.moveToFirst()) {
            accountView.setText(saved.getString(saved.getColumnIndex("account")));
            pwdView.setText(saved.getString(saved.getColumnIndex("pwd")));
        }
        saved.close();
        Button loginButton = new Button(activity);
        loginButton.setText("登录");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed, but the password is sent as typed, spaces included.
                login(accountView.getText().toString().trim(), pwdView.getText().toString(), loginType);
            }
        });

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 20, 40, 20);
        layout.addView(accountView);
        layout.addView(pwdView);
        layout.addView(loginButton);

        dialog = new Dialog(activity);
        dialog.setTitle("账号登录");
        dialog.setContentView(layout);
        // Not cancelable, so the back key cannot close it; it leaves only through dismiss after a
        // successful login.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void login(final String account, final String pwd, final String loginType) {
        // Empty fields stop here with a toast and no callback, so loginCallBack hears nothing for
        // them.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show("请输入密码");
            return;
        }
        RetrofitUtils.getInstance().login(RequestParamUtils.getInstance().login(account, pwd, loginType), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                ResultLoginBody result = null;
                try {
                    // A body that fails to parse leaves result null and takes the network-error
                    // path.
                    result = GsonUtil.fromJson(IoUtil.readString(responseBody), ResultLoginBody.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    onError(null);
                } else if ("ok".equals(result.getStatus())) {
                    // The session is stored before the callbacks run, so requests built in
                    // onSuccess already carry the new token.
                    GameConfig.sessionKey = result.getSessionKey();
                    GameConfig.sessionToken = result.getSessionToken();
                    AccountDao.saveAccount(result.getUid(), account, pwd, result.getToken(), loginType, "");
                    WyGameHandler.dismissLoginDialog();
                    // The switch listener runs only for loginType "1" and only if it is set, and
                    // it runs before loginCallBack.onSuccess.
                    if ("1".equals(loginType) && WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    WyGameHandler.loginCallBack.onSuccess(new LoginInfo(result.getUid(), result.getToken()));
                } else {
                    fail(result.getErrmsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // The throwable is ignored; the user sees the string resource wy_net_work_error.
                fail(ResUtil.getResString(ResUtil.getResId("wy_net_work_error", "string")));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void fail(String msg) {
        ToastUtil.show(msg);
        WyGameHandler.loginCallBack.onFail(msg);
    }
}
