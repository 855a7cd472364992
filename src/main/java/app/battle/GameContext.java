/*
 * Static-only holder with a private constructor; SaveProfile's constructor calls bindGameData with
 * itself as its last step, after refresh.
 */
package app.battle;

/**
 * The context the running game shares. The profile binds itself here once its tables and save
 * are in place; the service locator that built it already keeps it for everyone who asks
 * (ServiceLocator.get().getInstance(SaveProfile.class)), so nothing more is kept here.
 */
public class GameContext {

    private GameContext() {
    }

    public static void bindGameData(SaveProfile profile) {
    }
}
