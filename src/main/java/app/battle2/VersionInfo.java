/*
 * Describes an available app update parsed from JSON. read fills each field and falls back to 0,
 * false or an empty string when a key is absent; write outputs nothing.
 */
package app.battle2;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class VersionInfo implements Json.Serializable{
    public int actionType;
    public boolean forceUpdate;
    
    public String versionName;
    public int  versionCode;
    public long fileSize;
    public String md5;
    public String downloadUrl;
    
    @Override
    public void read(Json json, JsonValue jsonData) {
        this.actionType = jsonData.getInt("action", 0);
        this.forceUpdate = jsonData.getBoolean("forceUpdate", false);
        versionName = jsonData.getString("versionName", "");
        versionCode = jsonData.getInt("versionCode", 0);
        fileSize = jsonData.getLong("fileSize", 0);
        md5 = jsonData.getString("md5", "");
        // The download link is read from the key url, not from downloadUrl.
        downloadUrl = jsonData.getString("url", "");
    }

    @Override
    public void write(Json json) {
    }
    
    
}
