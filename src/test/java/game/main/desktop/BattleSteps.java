/*
 * Helpers that put the shared game into a battle and move it forward. startChapter goes home,
 * resets the equipped orb skill and orb, and starts stage 1 of a chapter. running(chapter) gives a
 * condition to poll, for example with TitleSteps.until. battleSeconds calls GameLoop.update
 * directly. Every step that reads or changes game state runs through GameHarness.onGame, so it
 * happens on the game's thread between frames.
 */
package game.main.desktop;

import java.util.concurrent.Callable;

import app.battle.Flags;
import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;

/** Steps of the battle tests: a chapter started from home, and the battle let run in its own time. */
public final class BattleSteps {
    private BattleSteps() {
    }

    /** Whether a battle of this chapter is running (checked on the game's thread by until). */
    public static Callable<Boolean> running(final int chapter) {
        // The Callable does nothing until it is called and reads BattleState anew each time, so
        // repeated polling sees the current battle.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                app.battle2.BattleState state = ServiceLocator.get().getInstance(app.battle2.BattleState.class);
                // True only while a battle is active and the id of its current wave equals the
                // chapter number.
                return state.active && state.currentWave.id == chapter;
            }
        };
    }

    /**
     * Goes home and starts this chapter at its first stage as its level tile does, with this orb
     * skill (as the orb skill tab equips it) and this orb (as the orb tab equips it) when not 0.
     */
    public static void startChapter(final int chapter, final int skill, final int orb) throws Exception {
        GameHarness.start();
        TitleSteps.atHome();
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // The first stages' tips (tap, swipe, upgrade) seen already: none holds a touch.
                Flags.addFlags(1 | 2 | 4 | 16 | 2048);
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                // Both lists are cleared first, so passing 0 leaves that slot empty instead of
                // keeping what an earlier test equipped.
                profile.user.orbSkillModel.usingSkills.clear();
                profile.user.usingOrbs.clear();
                if (skill != 0) {
                    profile.user.orbSkillModel.usingSkills.add(skill);
                }
                if (orb != 0) {
                    profile.user.usingOrbs.add(orb);
                }
                // Starts stage 1 of the chapter looked up by number in the profile.
                GameHelper.startChapter(profile.chapter.get(chapter), 1);
                return null;
            }
        });
        // Gives the start 3 s of wall-clock time, then closes any dialogs it opened.
        GameHarness.run(3000);
        TitleSteps.closeDialogs();
    }

    /** Lets the battle run this many seconds of its own time, in its fixed steps. */
    public static void battleSeconds(final float seconds) throws Exception {
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
                // Runs 60 fixed steps of 1/60 s per second asked for. For example, 2.5 gives i <
                // 150, so 150 updates. A fraction rounds up: 0.01 gives 0 < 0.6, so one update.
                for (int i = 0; i < seconds * 60; i++) {
                    loop.update(1 / 60f);
                }
                return null;
            }
        });
        // The updates all run inside one task with no frame between them; the two frames
        // afterwards let the game draw and handle whatever they left queued.
        GameHarness.frames(2);
    }
}
