/*
 * Helpers for tests that drive the running game from the test thread. Every read or change of game
 * state goes through GameHarness.onGame, and waiting means running the game in short steps until a
 * condition holds or a deadline passes. atTitle and atHome bring the game to a known screen,
 * closeDialogs clears what earlier steps left open, tap feeds a touch down and up through a stage,
 * and shows searches visible labels. The screen shown is read from the EventBus held by
 * ServiceLocator; while two screens swap it is a TransitionGroup.
 */
package game.main.desktop;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.concurrent.Callable;

import app.battle.Flags;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.scene.action.TransitionGroup;
import app.ui.intro.GameplayScreen;
import app.ui.intro.InputStage;
import app.ui.intro.MenuScreen;
import game.main.GameApp;

/**
 * Steps of the settings, account and purchase tests: the game brought to its title screen (the
 * save loaded, no world started), and a tap on an actor where a player's finger would land.
 */
public final class TitleSteps {
    private TitleSteps() {
    }

    /**
     * Starts the game (once) and waits until the title screen is up (or a later screen that an
     * earlier step went to), with no dialog left open by an earlier step; gives back the game.
     */
    public static GameApp atTitle() throws Exception {
        // Unlike until, this wait lasts up to 30 s and a timeout is not reported: the game is
        // handed back on whatever screen it reached.
        GameApp game = GameHarness.start();
        long end = System.currentTimeMillis() + 30000;
        // Any of three screen types counts, so a test that follows one which left the game on the
        // home or gameplay screen does not wait the full 30 s.
        while (System.currentTimeMillis() < end && !GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Stage shown = ServiceLocator.get().getInstance(EventBus.class).getCurrentScene();
                return shown instanceof InputStage || shown instanceof MenuScreen || shown instanceof GameplayScreen;
            }
        })) {
            GameHarness.run(200);
        }
        closeDialogs();
        return game;
    }

    /**
     * Brings the game from its title to the home screen as "Start game" does (message 8, then the
     * home, 1024), waits until the home screen is the current one and closes what it opened.
     */
    public static MenuScreen atHome() throws Exception {
        atTitle();
        // With the story intro seen (flag 64, as IntroScreen marks it), 8 posts the home (1024)
        // itself; a second 1024 would start a second transition that ends on the home screen
        // later, over whatever a test shows next.
        GameHarness.onGame(new Callable<Integer>() {
            @Override
            public Integer call() {
                // Runs on the game's thread; the value returned by addFlags is not used.
                return Flags.addFlags(64);
            }
        });
        // A screen change an earlier step began (a battle's exit, a chapter's start that a server
        // reply brings) ends first; the home counts once it stays for half a second.
        boolean home = false;
        // Up to three rounds. Each round waits out a running transition, posts 8 only if the home
        // is not already current, then needs the home current, no transition under way, and the
        // home still current after 500 ms. If another screen replaces the home during those 500
        // ms, the round fails and the next one posts 8 again.
        for (int attempt = 0; attempt < 3 && !home; attempt++) {
            GameHarness.frames(2);
            // The result is ignored: if a transition still runs after 10 s, the round goes on
            // anyway.
            until(settled());
            if (!GameHarness.onGame(onScreen(MenuScreen.class))) {
                GameHarness.post(8, null);
            }
            // && short-circuits, so if the home never shows within 10 s the wait for settled is
            // skipped.
            home = until(onScreen(MenuScreen.class)) && until(settled());
            GameHarness.run(500);
            home = home && GameHarness.onGame(onScreen(MenuScreen.class));
        }
        if (!home) {
            throw new AssertionError("the home screen did not come up");
        }
        closeDialogs();
        // The scene is read again after the dialogs are removed; the cast throws
        // ClassCastException if it is no longer a MenuScreen.
        return (MenuScreen) GameHarness.onGame(new Callable<Stage>() {
            @Override
            public Stage call() {
                return ServiceLocator.get().getInstance(EventBus.class).getCurrentScene();
            }
        });
    }

    /** Whether no screen change (a TransitionGroup swapping two screens) is under way. */
    private static Callable<Boolean> settled() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(ServiceLocator.get().getInstance(EventBus.class).getCurrentScene() instanceof TransitionGroup);
            }
        };
    }

    /** Whether the current screen is of this type (checked on the game's thread by until). */
    public static Callable<Boolean> onScreen(final Class<?> type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null current scene counts as not this type, because isInstance gives false for
                // null.
                return type.isInstance(ServiceLocator.get().getInstance(EventBus.class).getCurrentScene());
            }
        };
    }

    /** Removes every dialog that an earlier step left on the current screen. */
    public static void closeDialogs() throws Exception {
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // toArray copies the children first, because remove() takes each dialog out of the
                // array being walked. Only the stage's top-level actors are looked at, so a dialog
                // nested inside a group stays.
                for (Actor shown : ServiceLocator.get().getInstance(EventBus.class).getCurrentScene().getActors().toArray()) {
                    if (shown instanceof Dialog) {
                        shown.remove();
                    }
                }
                return null;
            }
        });
    }

    /** Touches the middle of the actor on its stage and lifts the finger, then lets frames pass. */
    public static void tap(final Actor actor) throws Exception {
        // A dialog that a server reply brings up may not be on its stage yet.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // until's result is not checked: after 10 s without a stage, the tap goes ahead
                // anyway.
                return actor.getStage() != null;
            }
        });
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                Stage stage = actor.getStage();
                // The centre is mapped from the actor's own coordinates to stage coordinates, then
                // to screen pixels with y downward, which Stage.touchDown expects. For example, an
                // unscaled 100×40 button at (20, 30) on the root is touched at stage point (70,
                // 50) before the screen conversion.
                Vector2 at = stage.stageToScreenCoordinates(
                        actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
                // Down and up at the same point, pointer 0 and left button, are what a
                // ClickListener needs before it fires clicked.
                stage.touchDown((int) at.x, (int) at.y, 0, 0);
                stage.touchUp((int) at.x, (int) at.y, 0, 0);
                return null;
            }
        });
        GameHarness.frames(2);
    }

    /** Lets the game run until the condition (checked on the game's thread) holds, for at most 10 s. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        // The condition is tried before the deadline is checked, so a condition that already holds
        // returns true at once, and one last check follows the final 100 ms step.
        long end = System.currentTimeMillis() + 10000;
        while (!GameHarness.onGame(condition)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            GameHarness.run(100);
        }
        return true;
    }

    /** Whether a label on the current screen (its dialogs and toasts too) shows this text. */
    public static boolean shows(final String text) throws Exception {
        return until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The search starts again from the root on every poll, so text that appears later
                // is still found within 10 s, at any depth of dialogs and groups.
                return shows(ServiceLocator.get().getInstance(EventBus.class).getCurrentScene().getRoot(), text);
            }
        });
    }

    private static boolean shows(Actor actor, String text) {
        // The text need only be contained: "Gold" matches a label reading "Gold: 30". A hidden
        // label never matches, but the visibility of its parents is not checked.
        if (actor instanceof Label && actor.isVisible() && ((Label) actor).getText().toString().contains(text)) {
            return true;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                if (shows(child, text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
