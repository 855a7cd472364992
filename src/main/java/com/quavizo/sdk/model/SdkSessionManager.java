/*
 * Lazily created process-wide singleton. It keeps session fields in memory (signing keys, login
 * reply, limit amount, init config) and keeps the saved accounts as a JSON array in preferences.
 * The synchronized methods share the instance lock, so saveUser's read, filter and write of that
 * array cannot interleave with another synchronized call.
 */
package com.quavizo.sdk.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.utils.PrefsStore;
import user.model.UserBean;

/**
 * Holds the SDK session for the running process: the keys used to sign requests, the last login
 * reply and the server's init answer; the accounts saved on this device are kept in the SDK's
 * preferences.
 */
public class SdkSessionManager {
    private static final String PREFS_NAME = "zq_sdk_users";
    private static final String KEY_USERS = "users";
    /**
     * volatile makes sure the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile SdkSessionManager instance;

    private String signSecret;
    private String desKey;
    private String loginJson;
    private String limitAmount = "";
    /**
     * Starts as an empty config, and setConfig swaps null for a new one, so getConfig never
     * returns null.
     */
    private InitConfig config = new InitConfig();

    private SdkSessionManager() {
    }

    public static SdkSessionManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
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
            // Text that is not a JSON object lands in the catch and empties the limit, but
            // loginJson still keeps it, so isLoggedIn answers true.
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
     * Saves an account in the SDK's preferences; one already saved under the same name and app is
     * replaced.
     */
    public synchronized void saveUser(Context context, UserBean user) {
        JSONArray kept = new JSONArray();
        for (UserBean old : getUsers(context)) {
            // Two entries match when their usernames are equal and their appids have the same
            // text. String.valueOf turns two null appids into "null", so they match each other.
            if (!(old.getUsername().equals(user.getUsername()) && String.valueOf(old.getAppid()).equals(String.valueOf(user.getAppid())))) {
                kept.put(toJson(old));
            }
        }
        // A new or replaced account is always put last, so the list runs from the oldest save to
        // the newest.
        kept.put(toJson(user));
        new PrefsStore(context, PREFS_NAME).putString(KEY_USERS, kept.toString());
    }

    public synchronized List<UserBean> getUsers(Context context) {
        List<UserBean> users = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list. A parse error part way through
            // keeps the accounts read before it.
            JSONArray saved = new JSONArray(new PrefsStore(context, PREFS_NAME).getStringOrDefault(KEY_USERS, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject item = saved.getJSONObject(i);
                // Only username is required. A missing password reads as "", a missing add_time as
                // 0, and a null or missing appid as null.
                users.add(new UserBean(item.getString("username"), item.optString("password"), item.optLong("add_time"),
                        item.isNull("appid") ? null : item.getString("appid")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    private static JSONObject toJson(UserBean user) {
        JSONObject item = new JSONObject();
        try {
            // put with a null value leaves the key out, so a null password or appid reads back as
            // "" and null.
            item.put("username", user.getUsername()).put("password", user.getPassword())
                    .put("add_time", user.getAddTime()).put("appid", user.getAppid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }
}
