/*
 * Holds the init reply body, which adds configuration values to the base status and message.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultInit {
    /**
     * The init reply: the app's config, or with status "redirect" the url to init at instead.
     * A value the reply leaves out stays "".
     */
    public static class ResultInitBody extends BaseResultBody {
        /**
         * Unlike the string fields below, url has no default and stays null when the reply leaves
         * it out; it is meant for a "redirect" status.
         */
        private String url;
        private String environment = "";
        /**
         * Both booleans default to false, so a reply that omits them leaves the float ball enabled
         * and MQTT off.
         */
        private boolean floatBallDisabled;
        private boolean mqttEnabled;
        private String mqttServer = "";
        private String campaignId = "";
        private String h5GameUrl = "";
        private String webGameUrl = "";
        private String wxAppId = "";
        private String downloadUrl = "";

        public String getUrl() {
            return url;
        }

        public String getEnvironment() {
            return environment;
        }

        public boolean isFloatBallDisabled() {
            return floatBallDisabled;
        }

        public boolean isMqttEnabled() {
            return mqttEnabled;
        }

        public String getMqttServer() {
            return mqttServer;
        }

        public String getCampaignId() {
            return campaignId;
        }

        public String getH5GameUrl() {
            return h5GameUrl;
        }

        public String getWebGameUrl() {
            return webGameUrl;
        }

        public String getWxAppId() {
            return wxAppId;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
