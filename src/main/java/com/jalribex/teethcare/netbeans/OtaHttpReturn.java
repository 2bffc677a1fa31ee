package com.jalribex.teethcare.netbeans;

/**
 * Reply of the firmware check, {"msgCode":1052,"data":{"url":"…","version":"123"}}; the feedback
 * reply is read with it too (msgCode only).
 */
public class OtaHttpReturn extends HttpReturn {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        private String version;

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }
    }
}
