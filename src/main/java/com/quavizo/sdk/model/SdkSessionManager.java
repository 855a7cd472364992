package com.quavizo.sdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import user.model.UserBean;

/**
 * Holds the SDK session for the running process: the keys used to sign requests, the last login
 * reply, the server's init answer and the accounts saved on this device.
 */
public class SdkSessionManager {
    private static volatile SdkSessionManager instance;

    private String signSecret;
    private String desKey;
    private String loginJson;
    private String limitAmount = "";
    private InitConfig config = new InitConfig();
    private final List<UserBean> users = new ArrayList<>();

    private SdkSessionManager() {
    }

    public static SdkSessionManager getInstance() {
        if (instance == null) {
            synchronized (SdkSessionManager.class) {
                if (instance == null) {
                    instance = new SdkSessionManager();
                }
            }
        }
        return instance;
    }

    public void setSignSecret(String signSecret) {
        this.signSecret = signSecret;
    }

    public void setDesKey(String desKey) {
        this.desKey = desKey;
    }

    /**
     * Keeps the whole login reply; the limit amount in its data object is kept apart for the
     * purchase report.
     */
    public synchronized void saveLoginJson(String json) {
        loginJson = json;
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            limitAmount = data == null ? "" : data.optString("limit_amount");
        } catch (Exception e) {
            limitAmount = "";
        }
    }

    public synchronized String getLoginJson() {
        return loginJson;
    }

    public synchronized boolean isLoggedIn() {
        return loginJson != null;
    }

    public synchronized String getLimitAmount() {
        return limitAmount;
    }

    /**
     * Ends the session: the login is forgotten, the signing keys and saved accounts stay.
     */
    public synchronized void clear() {
        loginJson = null;
        limitAmount = "";
    }

    public synchronized InitConfig getConfig() {
        return config;
    }

    public synchronized void setConfig(InitConfig config) {
        this.config = config == null ? new InitConfig() : config;
    }

    /**
     * Saves an account; one already saved under the same name and app is replaced.
     */
    public synchronized void saveUser(UserBean user) {
        for (int i = users.size() - 1; i >= 0; i--) {
            UserBean old = users.get(i);
            if (old.getUsername().equals(user.getUsername()) && String.valueOf(old.getAppid()).equals(String.valueOf(user.getAppid()))) {
                users.remove(i);
            }
        }
        users.add(user);
    }

    public synchronized List<UserBean> getUsers() {
        return new ArrayList<>(users);
    }
}
