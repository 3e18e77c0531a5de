/*
 * Covers the SDK's login flow through the demo app and SdkServer: signing in, refusals, guards
 * before init and during a login, the float ball's visibility, the test-environment badge, logout,
 * prefilled accounts and account switching. Most tests start the demo with startDemo and sign in
 * through the base class helpers. They then check GameConfig, the local account database, toasts
 * and the views under the activity's content.
 */
package com.lorlenix.wygamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlenix.wygamesdk.MainActivity;
import com.lorlenix.wygamesdk.SdkTestCase;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.database.AccountDao;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

import java.util.List;

public class LoginTest extends SdkTestCase {
    /**
     * The float ball is taken to be the first TextView under the content view with a
     * GradientDrawable background; null means no such view is there. Any other TextView with that
     * background would be mistaken for it.
     */
    static TextView floatBall(Activity activity) {
        for (View view : views(activity.findViewById(android.R.id.content), TextView.class)) {
            if (view.getBackground() instanceof GradientDrawable) {
                return (TextView) view;
            }
        }
        return null;
    }

    @Test
    public void loginSignsInSavesTheAccountAndShowsTheFloatBall() {
        MainActivity activity = startDemo().get();
        tap(activity, "登录");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        signIn("ann", "pw");
        waitForToast("登录成功");

        // Once sign-in succeeds, the dialog closes and the loginShowing flag is cleared.
        assertFalse(dialog.isShowing());
        assertFalse(LoginViewDialogFrame.loginShowing);
        SdkServer.Account account = server.accounts.get("ann");
        // GameConfig gets the server account's uid and session token, while the local database row
        // keeps the account name, the account's token and login type "0".
        assertEquals(account.uid, GameConfig.uid);
        assertEquals(account.sessionToken, GameConfig.sessionToken);
        Cursor saved = AccountDao.queryAccounts();
        assertTrue(saved.moveToFirst());
        assertEquals("ann", saved.getString(saved.getColumnIndex("account")));
        assertEquals(account.token, saved.getString(saved.getColumnIndex("token")));
        assertEquals("0", saved.getString(saved.getColumnIndex("login_type")));
        assertEquals(View.VISIBLE, floatBall(activity).getVisibility());
    }

    @Test
    public void aRefusedSignInShowsTheServersMessageAndFails() {
        // The server account's password is "right", so signing in with "wrong" is refused. The
        // server's message is toasted before the generic failure toast, the dialog stays open and
        // no uid is stored.
        SdkServer.Account account = new SdkServer.Account();
        account.uid = "10001";
        account.pwd = "right";
        server.accounts.put("ann", account);
        MainActivity activity = startDemo().get();
        tap(activity, "登录");
        signIn("ann", "wrong");

        waitForToast("登录失败");
        assertTrue(ShadowToast.showedToast("密码错误"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", GameConfig.uid);
    }

    @Test
    public void loginIsRefusedBeforeInitTwiceAndWithEmptyFields() {
        // Before init, login only shows a toast, even with a null listener.
        WyGame.login(Robolectric.buildActivity(Activity.class).setup().get(), null);
        assertEquals("未初始化，请重新打开游戏", ShadowToast.getTextOfLatestToast());

        MainActivity activity = startDemo().get();
        tap(activity, "登录");
        // A second tap while the dialog is showing is refused with the logging-in toast.
        tap(activity, "登录");
        assertEquals("正在登录中", ShadowToast.getTextOfLatestToast());

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Button loginButton = (Button) views(dialog, Button.class).get(0);
        // An empty account and then an empty password are each caught with a toast, before any
        // /sdk/login request is sent.
        loginButton.performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((EditText) views(dialog, EditText.class).get(0)).setText("ann");
        loginButton.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/sdk/login")));
    }

    @Test
    public void theFloatBallFollowsDialogsLifecycleAndNotifications() {
        ActivityController<MainActivity> demo = startDemo();
        MainActivity activity = demo.get();
        login(activity, "ann");

        // The notification text becomes the ball's label.
        WyGame.floatBallNotification("3条新消息");
        assertEquals("3条新消息", floatBall(activity).getText().toString());
        // Stopping the activity hides the ball, and restarting it shows the ball again.
        demo.pause().stop();
        assertEquals(View.GONE, floatBall(activity).getVisibility());
        demo.restart().start().resume();
        assertEquals(View.VISIBLE, floatBall(activity).getVisibility());

        // While the secondary login is showing, the ball stays hidden, even across a pause and
        // resume, and it comes back only after that sign-in.
        WyGameHandler.showSecondaryLogin();
        assertEquals(View.GONE, floatBall(activity).getVisibility());
        demo.pause().resume();
        assertEquals(View.GONE, floatBall(activity).getVisibility());
        signIn("ann", "pw");
        waitFor("ball back", () -> floatBall(activity).getVisibility() == View.VISIBLE);

        // onDestroy removes the ball from the view tree, and the next login adds it again.
        WyGame.onDestroy(activity);
        assertNull(floatBall(activity));
        login(activity, "ann");
        assertEquals(View.VISIBLE, floatBall(activity).getVisibility());
    }

    @Test
    public void aDisabledFloatBallNeverShows() {
        // With floatBallDisabled in the init config, no ball is ever added, even after a login.
        server.config.addProperty("floatBallDisabled", true);
        MainActivity activity = startDemo().get();
        login(activity, "ann");
        assertNull(floatBall(activity));
    }

    @Test
    public void theTestEnvironmentShowsItsBadgeUntilHidden() {
        server.config.addProperty("environment", "test");
        MainActivity activity = startDemo().get();
        login(activity, "ann");
        // The test-environment badge shows after login, and hideTestEnv takes it out of the
        // visible texts.
        assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("测试环境"));

        WyGameHandler.hideTestEnv();
        assertFalse(shownTexts(activity.getWindow().getDecorView()).contains("测试环境"));
    }

    @Test
    public void logoutClearsTheSessionOnlyWhenLoggedIn() {
        MainActivity activity = startDemo().get();
        login(activity, "ann");
        tap(activity, "登出");

        // Logout clears the uid and session token and hides the ball; a second logout is refused
        // with the please-log-in toast.
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", GameConfig.uid);
        assertEquals("", GameConfig.sessionToken);
        assertEquals(View.GONE, floatBall(activity).getVisibility());
        tap(activity, "登出");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNextLoginDialogFillsInTheLastAccountThatSignedIn() {
        MainActivity activity = startDemo().get();
        login(activity, "ann");
        tap(activity, "登出");
        login(activity, "bob");
        tap(activity, "登出");
        tap(activity, "登录");

        // After ann and then bob have signed in, the dialog is prefilled with bob and his
        // password, so tapping login without typing signs bob in.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> fields = views(dialog, EditText.class);
        assertEquals("bob pw", ((EditText) fields.get(0)).getText() + " " + ((EditText) fields.get(1)).getText());
        views(dialog, Button.class).get(0).performClick();
        waitForToast("登录成功");
        assertEquals(server.accounts.get("bob").uid, GameConfig.uid);
    }

    @Test
    public void switchAccountSignsInAnotherAccountThenTellsTheGame() {
        MainActivity activity = startDemo().get();
        login(activity, "ann");
        // A one-element array, so the lambda can set the flag.
        final boolean[] switched = {false};
        WyGame.setSwitchAccountListener(() -> switched[0] = true);
        tap(activity, "切换账号");
        // Switching clears the uid at once. After bob signs in, the listener fires and the last
        // request carries loginType "1".
        assertEquals("", GameConfig.uid);
        signIn("bob", "pw");

        waitFor("switch", () -> switched[0]);
        assertEquals(server.accounts.get("bob").uid, GameConfig.uid);
        assertTrue(server.requests.get(server.requests.size() - 1).contains("\"loginType\":\"1\""));
        // Once logged out, switching account is refused with the same please-log-in toast as
        // logout.
        tap(activity, "登出");
        tap(activity, "切换账号");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
