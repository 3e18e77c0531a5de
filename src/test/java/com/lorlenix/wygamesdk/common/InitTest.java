/*
 * Checks WyGame.init against SdkServer: the config it stores, a wrong secret, an empty secret, an
 * unreachable server, a redirect and a missing oaid. The listener appends "ok:" or "fail:" and the
 * message to one StringBuilder, so any second callback shows up as extra text in the compared
 * string.
 */
package com.lorlenix.wygamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.lorlenix.wygamesdk.SdkTestCase;
import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

public class InitTest extends SdkTestCase {
    private final StringBuilder results = new StringBuilder();
    private final IResult<String> listener = new IResult<String>() {
        @Override
        public void onSuccess(String result) {
            results.append("ok:").append(result);
        }

        @Override
        public void onFail(String msg) {
            results.append("fail:").append(msg);
        }
    };

    /**
     * A plain Activity is used so that no demo code starts its own init; the app id matches the
     * one the server was built with.
     */
    private Activity init(String appSecret) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WyGame.init("YOUR_APP_ID", appSecret, activity, listener);
        return activity;
    }

    @Test
    public void initStoresTheServersConfigAndAlertsInTheTestEnvironment() {
        // Properties added to the server's config before the demo starts are returned by its init.
        server.config.addProperty("environment", "test");
        server.config.addProperty("floatBallDisabled", true);
        server.config.addProperty("mqttEnabled", true);
        server.config.addProperty("campaignId", "camp-7");
        server.config.addProperty("h5GameUrl", "http://h5.example/game");
        server.config.addProperty("wxAppId", "wx-42");
        startDemo();

        assertTrue(WyGameHandler.initialized);
        assertTrue(WyGameHandler.isTestMode);
        assertEquals("test", GameConfig.environment);
        assertTrue(GameConfig.floatBallDisabled);
        assertTrue(GameConfig.mqttEnabled);
        assertEquals("wx-42", GameConfig.wxAppId);
        // The one campaign id serves as both package id and campaign id.
        assertEquals("camp-7", WyGame.getWyPackageId());
        assertEquals("camp-7", WyGame.getWyCampaignId());
        assertEquals("http://h5.example/game", WyGame.getH5GameUrl());
        // The test environment also raises an alert whose title asks for production to be set
        // before release.
        assertEquals("当前为测试环境，请在发布时修改为正式环境", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        waitFor("launch report", () -> server.launches.size() == 1);
    }

    @Test
    public void aWrongSecretGivesTheServersMessage() {
        init("not-the-secret");
        waitFor("init result", () -> results.length() > 0);
        // The server's refusal message reaches onFail unchanged, and the SDK stays uninitialised.
        assertEquals("fail:应用密钥错误", results.toString());
        assertFalse(WyGameHandler.initialized);
    }

    @Test
    public void anEmptySecretIsRefusedWithoutARequest() {
        init("");
        // An empty secret is refused on the device: a toast shows and no request reaches the
        // server.
        assertEquals("初始化失败，传入参数异常: true  false", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void withoutAServerInitTriesThreeTimesThenFails() throws Exception {
        // Binds a free port and closes it at once, so the URL points at a port where connections
        // are most likely refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            GameConfig.baseUrl = "http://localhost:" + socket.getLocalPort() + "/";
        }
        // Robolectric's paused looper moves this clock only when the looper is idled, here by
        // waitFor, so the 1000 ms bound measures looper time, not wall time.
        long start = SystemClock.uptimeMillis();
        init("YOUR_APP_SECRET");
        waitFor("init result", () -> results.length() > 0);
        assertEquals("fail:无法连接到服务器", results.toString());
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
    }

    @Test
    public void aRedirectInitsAgainAtItsUrl() {
        // Any init at the server's base URL is answered with a redirect to its v2/ path.
        server.redirectTo = server.url() + "v2/";
        startDemo();

        // The first recorded request is the plain init and the second the init under v2/; the
        // redirect URL is also stored under wyRedirectUrl.
        assertTrue(server.requests.get(0).startsWith("/sdk/init "));
        assertTrue(server.requests.get(1).startsWith("/v2/sdk/init "));
        assertEquals(server.redirectTo, SpUtils.getInstance().getString("wyRedirectUrl"));
        assertTrue(WyGameHandler.initialized);
    }

    @Test
    public void withoutAnOaidInitWaitsThreeTimes() {
        // Without oaid support, 1.4 s of looper time passes with no request sent, yet init still
        // succeeds afterwards.
        WyApplication.setIsSupportOaid(false);
        init("YOUR_APP_SECRET");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(server.requests.isEmpty());
        waitFor("init result", () -> results.length() > 0);
        assertEquals("ok:初始化成功", results.toString());
    }
}
