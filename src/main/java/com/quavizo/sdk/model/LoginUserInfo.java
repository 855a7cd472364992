/*
 * Copies uid, username and token out of a login reply's data object into a holder with getters
 * only. Every field is a string and is "" when the key is absent.
 */
package com.quavizo.sdk.model;

import org.json.JSONObject;

/**
 * The account that the login page hands back in the "data" object of its reply.
 */
public class LoginUserInfo {
    private String uid;
    private String username;
    private String token;

    /**
     * A null data object gives an info whose fields are all empty strings.
     */
    public static LoginUserInfo parse(JSONObject data) {
        LoginUserInfo info = new LoginUserInfo();
        if (data == null) {
            // Putting an empty object in place of null lets the three reads below run unchanged
            // and give "".
            data = new JSONObject();
        }
        info.uid = data.optString("uid");
        info.username = data.optString("username");
        info.token = data.optString("token");
        return info;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
