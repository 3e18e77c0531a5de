/*
 * A pay reply with nothing beyond the base status and message.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultPay {
    public static class ResultPayBody extends BaseResultBody {
    }
}
