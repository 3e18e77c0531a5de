/*
 * Stand-in for the game framework's user-system config: pay types and the result codes that the
 * native game receives.
 */
package com.veltevio.jni.usersystem;

public class UserSystemConfig {
    public enum USPayType {
        kUSPayTypeDefault
    }

    public static final int kInitSuccess = 1;
    public static final int kInitFail = 2;
    public static final int kLoginSuccess = 3;
    public static final int kLoginFail = 4;
    public static final int kLogout = 5;
    public static final int kPaySuccess = 6;
    public static final int kPayFail = 7;
    public static final int kExit = 8;
}
