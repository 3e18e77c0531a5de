/*
 * A bind reply with no fields beyond the inherited status and message.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultWxBind {
    public static class ResultWxBindBody extends BaseResultBody {
    }
}
