/*
 * An immutable uid and token pair, fixed at construction; either may be null.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * 登录结果，交给游戏的登录回调
 */
public class LoginInfo {
    private final String uid;
    private final String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
