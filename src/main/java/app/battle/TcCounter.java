/*
 * Static helpers over one Prefs counter; nothing is cached, so each call reads or writes the
 * preference directly.
 */
package app.battle;

/**
 * Backup of the profile's "tc" count, kept in the game's preferences (Prefs) apart from the
 * profile, so that restoring an old profile cannot lower the count: on load the profile takes the
 * larger of the two, and every save keeps the profile's count here again.
 */
public class TcCounter {

    /** The backed-up count, 0 when none was kept. */
    public static int getCount() {
        // Clamps at zero, so a stored -1 reads as 0 and the backup never drags the profile's count
        // below zero.
        return Math.max(0, Prefs.getTutorialCounter());
    }

    /** Keeps the given count as the backup. */
    public static void sync(int count) {
        Prefs.setTutorialCounter(count);
    }

    /** On load, when profile and backup agree: keeps that count. */
    public static void sync() {
        // Writes back what was read, after the clamp, so a negative stored value is replaced by 0.
        sync(getCount());
    }

    /** Drops the backup, together with the profile it belongs to. */
    public static void reset() {
        Prefs.clearTutorialCounter();
    }
}
