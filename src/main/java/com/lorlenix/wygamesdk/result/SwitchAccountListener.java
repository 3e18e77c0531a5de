package com.lorlenix.wygamesdk.result;

public interface SwitchAccountListener {
    /** Called once the sign-in that switches the account has succeeded. */
    void onLogout();
}
