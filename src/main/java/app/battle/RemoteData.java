/*
 * Static reader with a private constructor; each call looks up the "reward" key of the "remote"
 * preferences and returns the stored text as it is, without writing or clearing it.
 */
package app.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Data the game server left for the client between sessions, kept in the "remote" preferences.
 * The reward data is encrypted with the save key (see DialogManager.showRewardDialog).
 */
public class RemoteData {
    private RemoteData() {
    }

    /** The pending reward pushed by the server, or null when there is none. */
    public static String getRewardData() {
        Preferences prefs = Gdx.app.getPreferences("remote");
        return prefs.getString("reward", null);
    }
}
