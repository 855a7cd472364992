package app.battle;

/**
 * The context the running game shares: the profile that was loaded last. The profile binds itself
 * here once its tables and save are in place.
 */
public class GameContext {
    private static SaveProfile gameData;

    private GameContext() {
    }

    public static void bindGameData(SaveProfile profile) {
        gameData = profile;
    }
}
