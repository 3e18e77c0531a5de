package com.lorlenix.wygamesdk.result;

/**
 * The game's listener for one SDK call.
 */
public interface IResult<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
