package sdk.analytics.agent;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics session agent: nothing is sent.
 */
public class UmengTracker {
    public enum GameType {
        E_UM_NORMAL, E_UM_GAME
    }

    private UmengTracker() {
    }

    public static void setGameType(Context context, GameType type) {
    }

    /**
     * Umeng's onResume starts timing a session for the activity. This stub records nothing, so
     * onPause has no session to close and the context is never read.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
