/*
 * A login reply: base status and message plus uid, token, a session key and a session token; any
 * of these the reply omits stays null.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultLogin {
    public static class ResultLoginBody extends BaseResultBody {
        private String uid;
        private String token;
        private String sessionKey;
        private String sessionToken;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getSessionKey() {
            return sessionKey;
        }

        public String getSessionToken() {
            return sessionToken;
        }
    }
}
