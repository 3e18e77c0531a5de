/*
 * Tests WebGameActivity, which hosts an H5 game in a WebView and exposes the SDK to its pages
 * through a JavaScript interface named WyGameSdk. A webGameUrl in the server config makes the demo
 * launch the activity with that URL. Bridge calls for login, role info, pay and account switch run
 * the native flows and report back by loading javascript: callback URLs, which the tests read as
 * the WebView's last loaded URL. The back key either goes back in the WebView or shows the exit
 * dialog.
 */
package com.lorlenix.wygamesdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.MainActivity;
import com.lorlenix.wygamesdk.SdkTestCase;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class WebGameTest extends SdkTestCase {
    /**
     * This field holds the activity under test, so that page() can read its WebView.
     */
    private WebGameActivity webGame;

    private ActivityController<WebGameActivity> startWebGame() {
        server.config.addProperty("webGameUrl", "http://game.example/h5");
        MainActivity main = startDemo().get();
        // The demo only records the launch intent, and the activity is then built from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebGameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://game.example/h5", intent.getStringExtra("webGameUrl"));
        ActivityController<WebGameActivity> game = Robolectric.buildActivity(WebGameActivity.class, intent).setup();
        webGame = game.get();
        return game;
    }

    private String page() {
        // Callbacks to the page are loads too, so this returns either the last page or the last
        // javascript: callback.
        return shadowOf(webGame.webView).getLastLoadedUrl();
    }

    @Test
    public void theWebGameStartsAfterInitAndLoadsItsUrl() {
        startWebGame();
        assertEquals("http://game.example/h5", page());
        // the game's own pages open beside its bridge, other sites in the browser
        WebViewClient client = shadowOf(webGame.webView).getWebViewClient();
        // A URL under the game's URL stays in the WebView. Any other URL is started as an outside
        // activity with that data.
        client.shouldOverrideUrlLoading(webGame.webView, "http://game.example/h5/2");
        client.shouldOverrideUrlLoading(webGame.webView, "http://other.example/");
        assertEquals("http://game.example/h5/2", page());
        assertEquals("http://other.example/", shadowOf(webGame).getNextStartedActivity().getDataString());
        GameConfig.webGameUrl = "http://game.example/other";
        // Built without an intent, the activity falls back to GameConfig.webGameUrl.
        webGame = Robolectric.buildActivity(WebGameActivity.class).setup().get();
        assertEquals("http://game.example/other", page());
    }

    @Test
    public void thePagesCallsReachLoginRolesPayAndSwitch() {
        ActivityController<WebGameActivity> game = startWebGame();
        // The registered interface object is called directly, as page JavaScript would call it.
        WebGameActivity.JsBridge sdk = (WebGameActivity.JsBridge) shadowOf(webGame.webView).getJavascriptInterface("WyGameSdk");
        sdk.wyLogin();
        signIn("ann", "pw");
        // Login success passes the uid and the account's server token to the page.
        waitFor("login callback", () -> page().startsWith("javascript:wyLogin_Success"));
        String uid = GameConfig.uid;
        assertEquals("javascript:wyLogin_Success_Callback('" + uid + "','" + server.accounts.get("ann").token + "')", page());

        // Role and pay calls take JSON with role or order data plus the user id. The role is then
        // stored under uid/roleId.
        sdk.wyCommitRoleInfo("{\"role\":{\"server\":\"s1\",\"id\":\"r9\",\"name\":\"Kai\",\"level\":\"12\"},\"user\":{\"id\":\"" + uid + "\"}}");
        waitFor("role", () -> server.roles.containsKey(uid + "/r9"));
        sdk.wyPay("{\"order\":{\"server\":\"s1\",\"item\":\"金币\",\"item_id\":\"g1\",\"amount\":\"6\"},\"user\":{\"id\":\"" + uid + "\"}}");
        waitFor("billing", () -> WyGameHandler.isPaying);
        assertEquals("金币", server.orders.get(WyGameHandler.pendingOrderId).order.get("item").getAsString());
        game.pause().resume();
        // As with native pay, returning to the activity checks the order, and the unpaid result
        // goes to the page through wyPay_Callback.
        waitFor("pay callback", () -> page().equals("javascript:wyPay_Callback('订单未支付')"));

        int requests = server.requests.size();
        // Malformed JSON sends no request. The pay call's parse error text goes to the pay
        // callback, and the broken role call loads nothing after it.
        sdk.wyPay("{\"order\":");
        sdk.wyCommitRoleInfo("[1,");
        // Running the looper for 200 ms gives any posted work time to send a request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(requests, server.requests.size());
        assertTrue(page().startsWith("javascript:wyPay_Callback('java.io.EOFException"));

        // Switching account reopens the login dialog, and a wrong password reaches the page
        // through wyLogin_Fail_Callback.
        sdk.wySwitchAccount();
        assertTrue(LoginViewDialogFrame.loginShowing);
        signIn("ann", "wrong");
        waitFor("login failure", () -> page().equals("javascript:wyLogin_Fail_Callback('密码错误')"));
    }

    @Test
    public void theBackKeyGoesBackOrOffersTheExit() {
        WebGameActivity game = startWebGame().get();
        // With history, one back key press goes back in the WebView once.
        shadowOf(webGame.webView).setCanGoBack(true);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webGame.webView).getGoBackInvocations());

        shadowOf(webGame.webView).setCanGoBack(false);
        // The UI flags are cleared first, so the check below shows that fullscreen is set again
        // within 500 ms of the exit dialog.
        game.getWindow().getDecorView().setSystemUiVisibility(0);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }
}
