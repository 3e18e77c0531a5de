/*
 * Reads an OkHttp response body whole into a string; a body can be read only once.
 */
package com.lorlenix.wygamesdk.utils;

import java.io.IOException;

import okhttp3.ResponseBody;

public class IoUtil {
    public static String readString(ResponseBody body) throws IOException {
        return body.string();
    }
}
