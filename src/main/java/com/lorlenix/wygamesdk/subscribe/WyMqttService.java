/*
 * Holds one MQTT connection for the logged-in user. subscribe drops any earlier client, connects
 * with the uid and token as credentials, and subscribes to the user's topic once the connection
 * succeeds. Each payload is decoded as UTF-8, moved to the main thread, parsed into PushMessage
 * and passed to WyGameHandler by its type. unsub and subUnTopic turn deliveries off and on over
 * the same connection, and disconnect drops it; client and topic are the state they share.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.os.Handler;
import android.os.Looper;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.utils.GsonUtil;
import com.lorlenix.wygamesdk.utils.LogUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * Pushed messages for the logged-in user, from the MQTT broker that init named, on the topic
 * "wy/user/{uid}". Each message is JSON: "type" "popup" or "marquee" and the fields of
 * WyGameHandler.showPopup or showMarquee; it shows over WyGameHandler.currentActivity.
 */
public class WyMqttService {
    private static final WyMqttService INSTANCE = new WyMqttService();
    /**
     * Paho calls back on its own thread, and views may only be touched on the main thread, so
     * messages are posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MqttAsyncClient client;
    /**
     * Kept so that unsub and subUnTopic can reach the topic without the uid.
     */
    private String topic;

    public static WyMqttService getInstance() {
        return INSTANCE;
    }

    /** Connects for this user and subscribes to its topic. */
    public static void subscribe(String uid, String token) {
        INSTANCE.connect(uid, token);
    }

    private void connect(String uid, String token) {
        // Dropping the old client first means a second subscribe, say for another account, leaves
        // only the new connection open.
        disconnect();
        topic = "wy/user/" + uid;
        try {
            // The client id ends with the current millisecond count, so uid 42 connects as
            // "wy_42_" plus that count and repeated connects get distinct ids; MemoryPersistence
            // keeps in-flight messages in memory only.
            client = new MqttAsyncClient(GameConfig.mqttServer, "wy_" + uid + "_" + System.currentTimeMillis(), new MemoryPersistence());
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    // Only logged; nothing in this class reconnects.
                    LogUtil.log("mqtt connection lost: " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    final String json = new String(message.getPayload(), StandardCharsets.UTF_8);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Bad JSON, or an empty payload that parses to null and then fails
                                // in show, is logged instead of crashing the main thread.
                                show(GsonUtil.fromJson(json, PushMessage.class));
                            } catch (Exception e) {
                                LogUtil.log("mqtt message not shown: " + json);
                            }
                        }
                    });
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(uid);
            // A null token throws here, outside the MqttException catch.
            options.setPassword(token.toCharArray());
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // The topic is subscribed only after the connect succeeds; a failed connect is
                    // only logged.
                    subUnTopic();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogUtil.log("mqtt connect failed: " + exception);
                }
            });
        } catch (MqttException e) {
            LogUtil.log("mqtt: " + e);
        }
    }

    /** Subscribes to the user's topic again, after unsub. */
    public void subUnTopic() {
        try {
            // The connected check makes calls before the connect completes, or after disconnect,
            // do nothing.
            if (client != null && client.isConnected()) {
                // QoS 1 delivers at least once, so a message may be shown twice.
                client.subscribe(topic, 1);
            }
        } catch (MqttException e) {
            LogUtil.log("mqtt subscribe: " + e);
        }
    }

    /** Stops deliveries while the app is in the background; the connection stays. */
    public void unsub() {
        try {
            if (client != null && client.isConnected()) {
                client.unsubscribe(topic);
            }
        } catch (MqttException e) {
            LogUtil.log("mqtt unsubscribe: " + e);
        }
    }

    public void disconnect() {
        if (client != null) {
            try {
                client.disconnect();
            } catch (MqttException e) {
                LogUtil.log("mqtt disconnect: " + e);
            }
            // Cleared even when disconnect throws, so the next connect starts fresh.
            client = null;
        }
    }

    private static void show(PushMessage push) {
        // Any other type is ignored.
        if ("popup".equals(push.type)) {
            WyGameHandler.showPopup(WyGameHandler.currentActivity, push.msgType, push.isVip, push.msg, push.closePopup);
        } else if ("marquee".equals(push.type)) {
            WyGameHandler.showMarquee(WyGameHandler.currentActivity, push.roleIdFrom, push.roleLevelFrom, push.serviceIdFrom,
                    push.serviceNameFrom, push.roleIdTo, push.roleNameTo, push.serviceIdTo, push.serviceNameTo,
                    push.isInside, push.content, push.deeplink);
        }
    }

    /**
     * Field names are the JSON keys; missing keys keep Java defaults: null, 0 or false.
     */
    private static class PushMessage {
        String type;
        int msgType;
        int isVip;
        String msg;
        boolean closePopup;
        String roleIdFrom;
        String roleLevelFrom;
        String serviceIdFrom;
        String serviceNameFrom;
        String roleIdTo;
        String roleNameTo;
        String serviceIdTo;
        String serviceNameTo;
        boolean isInside;
        String content;
        String deeplink;
    }
}
