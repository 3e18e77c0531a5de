/*
 * Tests the push channel against a Moquette MQTT broker running in this process on a free port,
 * with an interceptor that logs subscribe, unsubscribe and disconnect events to brokerLog. Before
 * each test the server config enables MQTT and points the SDK at the broker. After login the SDK
 * subscribes to wy/user/<uid>, and messages pushed there show as popups or marquees in the
 * activity's content view. Going to the background unsubscribes, removes the marquee and reports a
 * session end, and returning subscribes again and reports a start. Logout disconnects, and a
 * UI-hidden memory trim removes popup and marquee.
 */
package com.lorlenix.wygamesdk.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.MainActivity;
import com.lorlenix.wygamesdk.SdkTestCase;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.GameConfig;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Against a real MQTT broker, Moquette in this process.
 */
public class PushTest extends SdkTestCase {
    /**
     * Broker callbacks write this list while the test's waitFor checks read it, so it is
     * synchronized.
     */
    private final List<String> brokerLog = Collections.synchronizedList(new ArrayList<String>());
    private Server broker;

    @Before
    public void startBroker() throws Exception {
        int port;
        // Binding port 0 picks a free port, and the socket is closed again before the broker binds
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties properties = new Properties();
        properties.setProperty("host", "localhost");
        properties.setProperty("port", String.valueOf(port));
        // With persistence off, the broker keeps nothing on disk between tests.
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(properties), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                brokerLog.add("sub " + msg.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
                brokerLog.add("unsub " + msg.getTopicFilter());
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage msg) {
                brokerLog.add("disconnect");
            }

            // Errors in a session loop are ignored and not logged.
            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }));
        // This runs before each test's startDemo, so the SDK reads the broker address when the
        // demo starts.
        server.config.addProperty("mqttEnabled", true);
        server.config.addProperty("mqttServer", "tcp://localhost:" + port);
    }

    @After
    public void stopBroker() {
        broker.stopServer();
    }

    private MainActivity loginAndSubscribe(ActivityController<MainActivity> demo) {
        login(demo.get(), "ann");
        // The login is ready for pushes once the broker has logged the subscription to the user's
        // topic.
        waitFor("subscription", () -> brokerLog.contains("sub wy/user/" + GameConfig.uid));
        return demo.get();
    }

    private static List<String> texts(MainActivity activity) {
        return shownTexts(activity.findViewById(android.R.id.content));
    }

    @Test
    public void pushedMessagesShowAsPopupOrMarqueeUntilRemoved() throws Exception {
        MainActivity activity = loginAndSubscribe(startDemo());
        // Sends four pushes: a popup with an empty msg, a VIP popup with closePopup, a plain popup
        // and a marquee. The test then waits for the marquee, which was sent last.
        server.push(GameConfig.uid, "{\"type\":\"popup\",\"msg\":\"\"}");
        server.push(GameConfig.uid, "{\"type\":\"popup\",\"isVip\":1,\"msg\":\"双倍经验\",\"closePopup\":true}");
        server.push(GameConfig.uid, "{\"type\":\"popup\",\"msg\":\"维护公告\"}");
        server.push(GameConfig.uid, "{\"type\":\"marquee\",\"roleNameTo\":\"ann\",\"content\":\"恭喜获得神装\"}");

        waitFor("marquee", () -> texts(activity).contains("恭喜获得神装"));
        View vipText = views(activity.findViewById(android.R.id.content), TextView.class).stream()
                .filter(v -> ((TextView) v).getText().toString().equals("双倍经验")).findFirst().get();
        // The VIP popup's text sits in a layout with three children.
        assertEquals(3, ((android.view.ViewGroup) vipText.getParent()).getChildCount());
        assertTrue(texts(activity).contains("维护公告"));
        // Removal takes effect at once: the texts are gone right after these calls, with no looper
        // idle.
        WyGameHandler.removePopup(true);
        WyGameHandler.removeMarquee(true);
        assertFalse(texts(activity).contains("维护公告"));
        assertFalse(texts(activity).contains("恭喜获得神装"));

        // Logging out disconnects the MQTT client, which the broker logs.
        tap(activity, "登出");
        waitFor("disconnect", () -> brokerLog.contains("disconnect"));
    }

    @Test
    public void theBackgroundStopsDeliveriesAndReportsTheSession() throws Exception {
        ActivityController<MainActivity> demo = startDemo();
        MainActivity activity = loginAndSubscribe(demo);
        server.push(GameConfig.uid, "{\"type\":\"marquee\",\"content\":\"跑马灯\"}");
        waitFor("marquee", () -> texts(activity).contains("跑马灯"));
        // The shadow ActivityManager reports this app's process as cached when the activity stops.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        demo.pause().stop();
        waitFor("unsubscribe", () -> brokerLog.contains("unsub wy/user/" + GameConfig.uid));
        assertFalse(texts(activity).contains("跑马灯"));
        waitFor("session end", () -> server.sessions.size() == 1);
        // The end-of-session record has an empty start and a filled end.
        assertEquals("", server.sessions.get(0).get("start").getAsString());
        assertFalse(server.sessions.get(0).get("end").getAsString().isEmpty());

        // Back in the foreground, the SDK subscribes again, giving a second sub entry, and reports
        // a second session with a start time.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        demo.restart().start().resume();
        waitFor("subscribed again", () -> brokerLog.stream().filter(e -> e.startsWith("sub ")).count() == 2);
        waitFor("session start", () -> server.sessions.size() == 2);
        assertFalse(server.sessions.get(1).get("start").getAsString().isEmpty());
    }

    @Test
    public void hidingTheUiReleasesPopupAndMarquee() {
        MainActivity activity = startDemo().get();
        // Popup and marquee are shown directly, without login or broker.
        WyGameHandler.showPopup(activity, 0, 0, "弹窗", false);
        WyGameHandler.showMarquee(activity, "", "", "", "", "", "", "", "", true, "公告", "");
        assertTrue(texts(activity).contains("弹窗"));

        // A UI-hidden trim sent to the application removes both views.
        activity.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertFalse(texts(activity).contains("弹窗"));
        assertFalse(texts(activity).contains("公告"));
    }
}
