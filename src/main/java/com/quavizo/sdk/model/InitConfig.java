/*
 * parse reads the init answer's JSON once into this holder. A null object gives the same result as
 * new InitConfig(), which SdkSessionManager starts with: an empty list and null strings.
 */
package com.quavizo.sdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the SDK server's init answer says about the partner app: the packages that can open the
 * page's links, in order of preference, and where to download the app when none is installed.
 */
public class InitConfig {
    private final List<String> packageNames = new ArrayList<>();
    private String appName;
    private String appPackage;
    private String downloadUrl;

    public static InitConfig parse(JSONObject data) {
        InitConfig config = new InitConfig();
        if (data == null) {
            return config;
        }
        // optJSONArray gives null when the key is absent or is not an array, and the list then
        // stays empty.
        JSONArray names = data.optJSONArray("package_names");
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                String name = names.optString(i);
                // Blank entries are skipped, so the list keeps its order with no empty names.
                if (!name.isEmpty()) {
                    config.packageNames.add(name);
                }
            }
        }
        // Missing keys give "" here, while parse(null) leaves these fields null.
        config.appName = data.optString("app_name");
        config.appPackage = data.optString("app_package");
        config.downloadUrl = data.optString("download_url");
        return config;
    }

    public List<String> getPackageNames() {
        // The live list is returned, so a change made by the caller shows up in this config.
        return packageNames;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
