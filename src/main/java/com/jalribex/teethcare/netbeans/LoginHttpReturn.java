package com.jalribex.teethcare.netbeans;

/**
 * The account server's reply, {"msgCode": 1, "data": "<token>"}; data is the token after a login.
 */
public class LoginHttpReturn extends HttpReturn {
    private String data;

    public String getData() {
        return data;
    }
}
