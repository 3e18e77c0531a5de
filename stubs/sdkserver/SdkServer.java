/*
 * Stand-in for the SDK's server, on this machine's loopback. It keeps real state and answers from
 * it: one app (id, secret and the config that init hands out), the accounts that signed in, their
 * orders, roles and WeChat binds, and the reports it got. Each call takes a JSON body by POST and
 * answers JSON with "status" ("ok" or another word) and "errmsg". Billing never marks an order
 * paid; only test code may set Order.paid. push publishes a message to a user's MQTT topic, as
 * the server does.
 */
package sdkserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Loopback HTTP imitation of the SDK server. handle records each request, and answer routes it by
 * path under one lock while the maps keep state between calls. Init, launch, login and session
 * need no sign-in; every other path needs a uid plus session token.
 */
public class SdkServer {
    public static class Account {
        public String uid;
        public String pwd;
        public String token = "";
        public String sessionToken = "";
        public String wxCode = "";
    }

    public static class Order {
        public String uid;
        public JsonObject order;
        public boolean paying;
        public boolean paid;
    }

    public final String appId;
    public final String appSecret;
    /** What init hands out: environment, floatBallDisabled, mqttEnabled, mqttServer, campaignId, h5GameUrl, webGameUrl, wxAppId, downloadUrl. */
    public final JsonObject config = new JsonObject();
    /** When set, an init anywhere but under this url is told to go there. */
    public String redirectTo = "";
    /** By account name. */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** By uid and role id, as "uid/roleId". */
    public final Map<String, JsonObject> roles = new LinkedHashMap<>();
    public final List<JsonObject> launches = new ArrayList<>();
    public final List<JsonObject> events = new ArrayList<>();
    public final List<JsonObject> sessions = new ArrayList<>();
    /** Every request, as "path body". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public SdkServer(String appId, String appSecret) throws IOException {
        this.appId = appId;
        this.appSecret = appSecret;
        // Port 0 lets the system pick a free port, which url() reads back after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Publishes a message to the user's topic at the broker that config names. */
    public void push(String uid, String json) throws MqttException {
        MqttClient client = new MqttClient(config.get("mqttServer").getAsString(), "sdk-server-" + UUID.randomUUID(), new MemoryPersistence());
        client.connect();
        client.publish("wy/user/" + uid, json.getBytes(StandardCharsets.UTF_8), 1, false);
        client.disconnect();
        client.close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path + " " + body);
        JsonObject reply;
        try {
            // A body that is not a JSON object, or a field of the wrong shape, throws here and
            // gets a "fail" reply, still with HTTP 200.
            reply = answer(path, JsonParser.parseString(body).getAsJsonObject());
        } catch (RuntimeException e) {
            reply = reply("fail", "请求格式错误");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String path, JsonObject request) {
        // Init is matched by suffix so it works under any prefix, which the redirect check relies
        // on.
        if (path.endsWith("/sdk/init")) {
            return init(path, request);
        } else if (path.equals("/sdk/apl")) {
            launches.add(request);
            return reply("ok", "");
        } else if (path.equals("/sdk/login")) {
            return login(request);
        } else if (path.equals("/sdk/session")) {
            sessions.add(request);
            return reply("ok", "");
        }
        Account user = user(request);
        if (user == null) {
            return reply("fail", "请先登录");
        }
        switch (path) {
            case "/sdk/order/create":
                return createOrder(user, request.getAsJsonObject("order"));
            case "/sdk/order/pay":
            case "/sdk/order/query":
                Order order = orders.get(text(request, "orderId"));
                if (order == null || !order.uid.equals(user.uid)) {
                    return reply("fail", "订单不存在");
                } else if (path.endsWith("pay")) {
                    order.paying = true;
                    return reply("ok", "已转到收银台");
                }
                return order.paid ? reply("ok", "支付成功") : reply("fail", "订单未支付");
            case "/sdk/role":
                JsonObject role = request.getAsJsonObject("role");
                roles.put(user.uid + "/" + text(role, "id"), role);
                return reply("ok", "");
            case "/sdk/event":
                events.add(request);
                return reply("ok", "");
            case "/sdk/wx/bind":
                String code = text(request, "code");
                for (Account account : accounts.values()) {
                    if (account != user && account.wxCode.equals(code)) {
                        return reply("fail", "该微信已绑定其他账号");
                    }
                }
                user.wxCode = code;
                return reply("ok", "绑定成功");
            default:
                return reply("fail", "未知接口");
        }
    }

    private JsonObject init(String path, JsonObject request) {
        if (!redirectTo.isEmpty() && !path.startsWith(URI.create(redirectTo).getPath())) {
            JsonObject reply = reply("redirect", "");
            reply.addProperty("url", redirectTo);
            return reply;
        }
        if (!appId.equals(text(request, "appId"))) {
            return reply("fail", "应用不存在");
        }
        if (!appSecret.equals(text(request, "appSecret"))) {
            return reply("fail", "应用密钥错误");
        }
        JsonObject reply = config.deepCopy();
        reply.addProperty("status", "ok");
        reply.addProperty("errmsg", "初始化成功");
        return reply;
    }

    /** Signs an account in; an account name seen for the first time is registered with its password. */
    private JsonObject login(JsonObject request) {
        String name = text(request, "account");
        Account account = accounts.get(name);
        if (account == null) {
            account = new Account();
            // Uids follow the account count: the first new name gets 10001, the third 10003.
            account.uid = String.valueOf(10001 + accounts.size());
            account.pwd = text(request, "password");
            accounts.put(name, account);
        } else if (!account.pwd.equals(text(request, "password"))) {
            return reply("fail", "密码错误");
        }
        account.token = UUID.randomUUID().toString();
        account.sessionToken = UUID.randomUUID().toString();
        JsonObject reply = reply("ok", "登录成功");
        reply.addProperty("uid", account.uid);
        reply.addProperty("token", account.token);
        // The session key is random and not stored; later requests are checked against
        // sessionToken instead.
        reply.addProperty("sessionKey", UUID.randomUUID().toString());
        reply.addProperty("sessionToken", account.sessionToken);
        return reply;
    }

    private JsonObject createOrder(Account user, JsonObject request) {
        double amount;
        try {
            amount = Double.parseDouble(text(request, "amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        // Written as !(amount > 0) so that NaN, zero, negatives and unparsable amounts (set to 0)
        // all fail.
        if (!(amount > 0)) {
            return reply("fail", "订单金额错误");
        }
        Order order = new Order();
        order.uid = user.uid;
        order.order = request;
        String orderId = "WY" + (orders.size() + 1) + "_" + System.currentTimeMillis();
        orders.put(orderId, order);
        JsonObject reply = reply("ok", "");
        reply.addProperty("orderId", orderId);
        return reply;
    }

    /** The account a request's uid and session token belong to, or null. */
    private Account user(JsonObject request) {
        // A nested "user" object is matched by its "id" and a flat request by "uid"; both are
        // matched by "token".
        JsonObject user = request.has("user") ? request.getAsJsonObject("user") : request;
        String uid = text(user, user == request ? "uid" : "id");
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid) && account.sessionToken.equals(text(user, "token"))) {
                return account;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static JsonObject reply(String status, String errmsg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("errmsg", errmsg);
        return reply;
    }
}
