/*
 * Holds the desktop build's fixed keys and, through install, passes them to SaveProfile and
 * ServerKeys. install must run before the first table or save is read, because both are opened
 * with these keys.
 */
package game.main.desktop;

import app.battle.SaveProfile;
import app.server.ServerKeys;

/**
 * The keys that the desktop build sets before the game loads anything, kept in one place: the
 * data key of the tables under {@code data/}, the save key of the player's save and restore code,
 * and the build's crypt key that server messages use until the server gives one. These are the
 * desktop's own values; the game-server stand-in and the build's data step read them here.
 */
public final class DesktopKeys {
    /**
     * DataFiles reads this same constant, so the tables it writes and the running game use the
     * same key.
     */
    public static final String DATA_KEY = "desktop-data-key";
    public static final String SAVE_KEY = "desktop-save-key";
    public static final String CRYPT_KEY = "desktop-crypt-key";
    /**
     * The session key that a login reply hands over (SaveProfile.setChannelId). The login cannot
     * run here (its key stays hidden), so a start with {@code -Ddesktop.session=true} begins with
     * this session, as after a login; the game-server stand-in knows it.
     */
    public static final String SESSION_KEY = "desktop-session-key";

    private DesktopKeys() {
    }

    /** Hands the keys to the game, as a platform launcher does before the game starts. */
    public static void install() {
        SaveProfile.setDataKey(DATA_KEY);
        SaveProfile.setSaveKey(SAVE_KEY);
        ServerKeys.setCryptKey(CRYPT_KEY);
        // Boolean.getBoolean is true only when the property is the text true, in any case;
        // otherwise no session is set and the game starts without one.
        if (Boolean.getBoolean("desktop.session")) {
            SaveProfile.setChannelId(SESSION_KEY);
        }
    }
}
