package com.lorlenix.wygamesdk.result;

/**
 * The SDK's own result hand-off, from its dialogs and requests to WyGameHandler.
 */
public interface ICallBack<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
