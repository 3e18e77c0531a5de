/*
 * Produces request bodies as JSON strings. Most go through params, which pairs alternating keys
 * and values, while order creation and role info serialise request beans with Gson. Values are
 * read from GameConfig and WyApplication at call time, so they reflect whatever login and init
 * have stored by then.
 */
package com.lorlenix.wygamesdk.utils;

import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.role.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lorlenix.wygamesdk.config.GameConfig;

/**
 * Builds the JSON body of each request to the SDK server. Requests made for a logged-in user carry
 * its uid and session token.
 */
public class RequestParamUtils {
    private static final RequestParamUtils INSTANCE = new RequestParamUtils();

    public static RequestParamUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Keys sit at even positions with each value right after, so ("a", "1", "b", "2") gives
     * {"a":"1","b":"2"}; an odd count throws on the last key.
     */
    private static String params(String... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return json.toString();
    }

    /**
     * The init body sends the app secret along with the id, OAID and version name.
     */
    public String init() {
        return params("appId", GameConfig.appId, "appSecret", GameConfig.appSecret,
                "oaid", WyApplication.getOaid(), "version", ResUtil.versionName);
    }

    /** The launch report sent once init has succeeded. */
    public String apl() {
        return params("appId", GameConfig.appId, "oaid", WyApplication.getOaid(), "version", ResUtil.versionName);
    }

    public String login(String account, String pwd, String loginType) {
        return params("appId", GameConfig.appId, "account", account, "password", pwd, "loginType", loginType);
    }

    public String createOrder(PaymentInfo paymentInfo) {
        // Serialised from a bean instead of through params, so its keys follow the bean's fields.
        return GsonUtil.toJson(new ReqCreateOrderBody(paymentInfo, GameConfig.sessionToken));
    }

    public String order(String orderId) {
        // PayDialogFrame uses this one body for both the pay request and the query request.
        return params("orderId", orderId, "uid", GameConfig.uid, "token", GameConfig.sessionToken);
    }

    public String toJson(RoleInfo roleInfo) {
        return GsonUtil.toJson(new ReqSendRoleInfoBody(roleInfo, GameConfig.sessionToken));
    }

    /**
     * Every value is sent as a string, ecpm included.
     */
    public String event(String adSource, String eventCode, String adCode, String ecpm, String adPlace) {
        return params("uid", GameConfig.uid, "token", GameConfig.sessionToken, "adSource", adSource,
                "eventCode", eventCode, "adCode", adCode, "ecpm", ecpm, "adPlace", adPlace);
    }

    public String session(String start, String end) {
        return params("uid", GameConfig.uid, "token", GameConfig.sessionToken, "start", start, "end", end);
    }

    /** The WeChat bind request for an auth code. */
    public String wxBind(String code) {
        return params("code", code, "uid", GameConfig.uid, "token", GameConfig.sessionToken);
    }
}
