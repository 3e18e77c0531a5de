/*
 * A reply that carries only the inherited status and message.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultSendApl {
    public static class ResultSendAplBody extends BaseResultBody {
    }
}
