package com.lorlenix.wygamesdk.result;

public interface OnExitListener {
    /** Called when the player confirms the exit dialog. */
    void onExit();
}
