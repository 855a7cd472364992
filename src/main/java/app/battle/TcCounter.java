package app.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Backup of the profile's transfer count, kept in its own preferences file so that restoring an
 * old profile cannot lower the count: on load the profile takes the larger of the two.
 */
public class TcCounter {
    private static final String PREFS = "dragon_tc.dat";
    private static final String KEY = "tc";

    private static Preferences prefs() {
        return Gdx.app.getPreferences(PREFS);
    }

    /** The backed-up count, 0 when none was kept. */
    public static int getCount() {
        return prefs().getInteger(KEY, 0);
    }

    /** Stores the given count as the backup. */
    private static void setCount(int count) {
        prefs().putInteger(KEY, count).flush();
    }

    /** Writes the backup again, so that its file exists once the profile and it agree. */
    public static void sync() {
        setCount(getCount());
    }

    /** Drops the backup, together with the profile it belongs to. */
    public static void reset() {
        Preferences p = prefs();
        p.clear();
        p.flush();
    }
}
