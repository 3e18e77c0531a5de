package com.lorlenix.wygamesdk.bean.result;

/**
 * What every reply of the SDK server carries: status "ok" or another word, and the message.
 */
public class BaseResultBody {
    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
