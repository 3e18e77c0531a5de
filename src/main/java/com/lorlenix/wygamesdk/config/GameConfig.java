package com.lorlenix.wygamesdk.config;

/**
 * SDK settings and session values. The app id and secret come from WyGame.init, the session values
 * from the login, and the rest from the server's init reply.
 */
public class GameConfig {
    /** The SDK server's address; every request goes under it. */
    public static String baseUrl = "http://localhost:8760/";
    /** Where the server told init to go instead of baseUrl. */
    public static String redirectUrl = "";

    public static String appId = "";
    public static String appSecret = "";
    public static String uid = "";
    public static String sessionKey = "";
    public static String sessionToken = "";

    /** "test" marks the test environment. */
    public static String environment = "";
    public static boolean floatBallDisabled = false;
    public static boolean mqttEnabled = false;
    /** The MQTT broker that init's reply names. */
    public static String mqttServer = "";
    public static String campaignId = "";
    public static String h5GameUrl = "";
    public static String webGameUrl = "";
    public static String wxAppId = "";
    /** In the test environment: the last role sent, as "name:…; id:…; Lev:…". */
    public static String roleDebugInfo = "";
}
