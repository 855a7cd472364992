package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one private SharedPreferences file. A single editor is created once and reused
 * for every write.
 */
public class PrefsStore {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Applying the fresh editor with no pending changes writes nothing.
        editor.apply();
    }

    public String getString(String key) {
        return getStringOrDefault(key, null);
    }

    public void putString(String key, String value) {
        // apply commits to memory at once and writes to disk in the background, so a later
        // getString sees the value straight away.
        editor.putString(key, value).apply();
    }

    public String getStringOrDefault(String key, String defValue) {
        String val = prefs.getString(key, defValue);
        return val;
    }
}
