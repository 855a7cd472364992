package sdk.analytics.agent;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics session agent: nothing is sent; it only counts the resumes and
 * pauses it is told about.
 */
public class UmengTracker {
    public enum GameType {
        E_UM_NORMAL, E_UM_GAME
    }

    private static GameType gameType = GameType.E_UM_NORMAL;
    private static int resumed;
    private static int paused;

    private UmengTracker() {
    }

    public static void setGameType(Context context, GameType type) {
        gameType = type;
    }

    public static GameType getGameType() {
        return gameType;
    }

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        paused++;
    }

    public static int getResumeCount() {
        return resumed;
    }

    public static int getPauseCount() {
        return paused;
    }
}
