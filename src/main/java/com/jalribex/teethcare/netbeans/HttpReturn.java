package com.jalribex.teethcare.netbeans;

/**
 * A server reply, {"msgCode": 1} (1 = success; other codes are shown by LoginActivity.showResult).
 */
public class HttpReturn {
    private int msgCode;

    public int getMsgCode() {
        return msgCode;
    }
}
