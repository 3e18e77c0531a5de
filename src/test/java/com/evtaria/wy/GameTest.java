/*
 * Drives the game activity under Robolectric and checks what its user system reports back.
 * startGame builds a fresh Game for each test and waits for the first result. Each test then calls
 * UserSystem methods and compares the result strings recorded by UserSystemManager with strings
 * built from the server's accounts and orders. Checks after an SDK call go through waitFor or an
 * explicit idle of the main looper, so posted work has run first.
 */
package com.evtaria.wy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.SdkTestCase;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.veltevio.jni.loader.LoaderManager;
import com.veltevio.jni.usersystem.ProductInfo;
import com.veltevio.jni.usersystem.UserSystemManager;
import com.veltevio.jni.usersystem.implement.AccountListener;
import com.veltevio.jni.usersystem.implement.UserSystem;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxNotificationCenter;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * The game app on the engine stand-in. The first test is the README's start command for it: it
 * prints the game's screen and writes target/game.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest extends SdkTestCase {
    private final List<String> results = UserSystemManager.sharedInstance().results;
    private ActivityController<Game> game;
    private UserSystem userSystem;

    @Before
    public void startGame() {
        // The results list is kept by UserSystemManager rather than by the test, so it is cleared
        // here to hold only this test's results; the events list is cleared for the same reason.
        results.clear();
        Cocos2dxNotificationCenter.getInstance().events.clear();
        // setup runs create, start and resume; init follows from starting the game, since the next
        // step waits for its result.
        game = Robolectric.buildActivity(Game.class).setup();
        userSystem = (UserSystem) UserSystemManager.sharedInstance().getUserSystem();
        // Any first result ends the wait, success or failure. callsBeforeInitDoNothing relies on
        // this, since it runs startGame a second time and then waits for the failure itself.
        waitFor("init result", () -> !results.isEmpty());
    }

    /**
     * Expects a login dialog to be showing already. It signs in with password "pw", waits for the
     * matching result and returns that result for comparison.
     */
    private String loggedIn(String account) {
        signIn(account, "pw");
        // containsKey is checked first so that loginResult is not called while the server does not
        // know the account yet, which would throw on the null entry.
        waitFor("login result", () -> server.accounts.containsKey(account) && results.contains(loginResult(account)));
        return loginResult(account);
    }

    private String loginResult(String account) {
        // Builds the result string reported after a login; for example, uid 10001 and token t give
        // 3:{"uid":"10001","token":"t"}.
        return "3:{\"uid\":\"" + server.accounts.get(account).uid + "\",\"token\":\"" + server.accounts.get(account).token + "\"}";
    }

    @Test
    public void theGameStartsAndInitsThroughItsUserSystem() throws Exception {
        assertEquals("1:初始化成功", results.get(0));
        assertTrue(userSystem.checkInit());
        assertTrue(LoaderManager.loaded);
        assertSame(AccountListener.getInstance(), WyGame.sSwitchAccountListener);
        assertSame(game.get(), GameApplication.sharedApplication().getMainActivity());
        assertSame(GameApplication.sharedApplication(), Cocos2dxHelper.getAppDelegate());
        assertEquals(Arrays.asList("NATIVE_LOADER_FINISH"), Cocos2dxNotificationCenter.getInstance().events);
        showScreen(game.get(), "game.png");
        System.out.println("== reported to the game: " + results);
        // Pausing, stopping and restarting must reach the SDK, which logs "onRestart: " under the
        // WyGameSdk tag.
        game.pause().stop().restart();
        assertTrue(ShadowLog.getLogsForTag("WyGameSdk").stream().anyMatch(log -> log.msg.equals("onRestart: ")));
    }

    /**
     * Expected sequence: init success, ann's login, an empty result from logout, bob's login, then
     * bob's result again from the last login call, which opens no dialog.
     */
    @Test
    public void loginSwitchesOnTheGamesSideAndOnlyVerifiesAfterTheSdksSwitch() {
        userSystem.login();
        String ann = loggedIn("ann");
        userSystem.logout();
        userSystem.login();
        assertTrue(LoginViewDialogFrame.loginShowing);
        String bob = loggedIn("bob");
        userSystem.login();
        // Idles the main looper so anything the last login posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LoginViewDialogFrame.loginShowing);
        assertEquals(Arrays.asList("1:初始化成功", ann, "5:", bob, bob), results);
    }

    /**
     * The restarted game inits against port 1 on localhost and fails. After that, neither login,
     * switchAccount nor extraAPI with 100009 may open the login dialog or any alert.
     */
    @Test
    public void callsBeforeInitDoNothing() {
        GameConfig.baseUrl = "http://localhost:1/";
        startGame();
        waitFor("init failure", () -> results.contains("2:无法连接到服务器"));
        userSystem.login();
        userSystem.switchAccount();
        userSystem.extraAPI(100009, "");
        assertFalse(LoginViewDialogFrame.loginShowing);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * The role and item fields set here must reach the order the server stored: zone 3 as server,
     * the product name, level 20, amount 30 and the game's order id. The amount reads back as
     * 30.0, so it was sent as a floating-point number.
     */
    @Test
    public void aPurchaseMapsTheProductAndReportsItsResult() {
        userSystem.login();
        loggedIn("ann");
        ProductInfo product = new ProductInfo();
        product.roleInfo.zoneID = 3;
        product.roleInfo.roleLevel = 20;
        product.itemInfo.productName = "月卡";
        product.itemInfo.amount = 30;
        product.itemInfo.orderID = "cp-9";
        userSystem.purchase(product, null);
        waitFor("billing", () -> WyGameHandler.isPaying);
        JsonObject order = server.orders.get(WyGameHandler.pendingOrderId).order;
        assertEquals("3 月卡 20 30.0 cp-9", order.get("server").getAsString() + " " + order.get("item").getAsString() + " "
                + order.get("role_level").getAsString() + " " + order.get("amount").getAsString() + " " + order.get("cp_order_id").getAsString());

        // Once billing has started, a pause and resume must be followed by the unpaid-order
        // result.
        game.pause().resume();
        waitFor("pay result", () -> results.contains("7:订单未支付"));
    }

    /**
     * Calls changeAccount before login, then signs in, switches account and signs in again. Of the
     * four extraAPI calls that follow, only the last, which carries a complete role, may add a
     * request, and the server keys that role by uid and role id. The exit call's confirm button
     * must then add "8:" and finish the game activity.
     */
    @Test
    public void extraApiCommitsRolesAndExits() {
        userSystem.changeAccount();
        userSystem.login();
        loggedIn("ann");
        userSystem.switchAccount();
        assertTrue(LoginViewDialogFrame.loginShowing);
        loggedIn("ann");

        int requests = server.requests.size();
        userSystem.extraAPI(100003, "{\"zoneID\":");
        userSystem.extraAPI(100008, "{}");
        userSystem.extraAPI(100001, "{}");
        userSystem.extraAPI(100002, "{\"zoneID\":3,\"roleLevel\":20,\"roleName\":\"Kai\",\"roleID\":\"r1\"}");
        waitFor("role", () -> server.roles.containsKey(GameConfig.uid + "/r1"));
        assertEquals(requests + 1, server.requests.size());

        userSystem.extraAPI(100009, "");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.contains("8:"));
        assertTrue(game.get().isFinishing());
    }
}
