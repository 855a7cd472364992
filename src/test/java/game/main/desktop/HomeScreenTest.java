/*
 * Walks through what a player sees (the intro, the home screen's tabs and level tiles, the back
 * key, the coin bar) on the shared game. It uses EventBus messages, touches sent to the current
 * stage, and key events handed to the current input processor. Labels are found by exact visible
 * text with a depth-first search of the current scene's root. Each test first brings the game home
 * through TitleSteps, then checks results by polling with TitleSteps.shows and until.
 */
package game.main.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.battle.GameLoop;
import app.battle.GameState;
import app.battle2.BattleState;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import app.ui.intro.GameplayScreen;
import app.ui.intro.MenuScreen;
import app.ui.hero.AnimatedActor;
import app.ui2.HitImage;
import game.main.GameApp;

/**
 * The intro, the intro chapter (its defeat, cure and way home), the
 * home screen and its chapter list, level tiles, resource bar and back key, each from the message
 * or tap a player's step gives.
 */
public class HomeScreenTest {

    @Test
    public void theIntroAndItsChapterRunToTheHomeScreen() throws Exception {
        // The game started (message 8); for a first-time player it posts 1032, whose Start posts 1039.
        TitleSteps.atHome();
        // 1032 is posted directly, so the intro shows however the game was started.
        GameHarness.post(1032, null);
        assertTrue(TitleSteps.shows("Introduction Hero name"));

        GameHarness.post(1039, null);
        assertTrue(TitleSteps.until(TitleSteps.onScreen(GameplayScreen.class)));
        // The intro chapter must be running as wave 101.
        assertEquals(101, (int) GameHarness.onGame(new Callable<Integer>() {
            @Override
            public Integer call() {
                return ServiceLocator.get().getInstance(BattleState.class).currentWave.id;
            }
        }));

        // The lord's barrage fells the hero (a bullet's hit, message 4): the intro's defeat, then
        // the wounded hero with the cure tip.
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                MessageEvent hit = MessageEvent.obtain(4);
                // No attacker and Integer.MAX_VALUE damage, so the hero falls whatever health it
                // has.
                hit.setObjects(null, GameState.hero, Integer.MAX_VALUE, 1);
                ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(hit);
                return null;
            }
        });
        assertTrue(TitleSteps.shows("Hero defeat by lord"));
        assertTrue(TitleSteps.shows("Tap hero cure"));

        // A tap on the tap area beside the hero brings the dragon; its cure, the go tip and the
        // walk-off follow, and the intro ends on the home screen.
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // Every HitImage among the intro group's children is tapped.
                for (Actor part : introParts()) {
                    if (part instanceof HitImage) {
                        // The point 10 px in from the left edge at half the height, converted from
                        // local to stage to screen coordinates because Stage.touchDown takes
                        // screen pixels.
                        Vector2 at = part.getStage().stageToScreenCoordinates(part.localToStageCoordinates(new Vector2(10, part.getHeight() / 2)));
                        part.getStage().touchDown((int) at.x, (int) at.y, 0, 0);
                        part.getStage().touchUp((int) at.x, (int) at.y, 0, 0);
                    }
                }
                return null;
            }
        });
        assertTrue(TitleSteps.shows("Hero cure completed"));
        assertTrue(TitleSteps.shows("Hero and billy go"));
        assertTrue(TitleSteps.until(TitleSteps.onScreen(MenuScreen.class)));
    }

    @Test
    public void homeTabsLevelTileAndEscape() throws Exception {
        final GameApp game = home();

        // Tabs and tiles are found by their visible label text, so these steps depend on the exact
        // displayed strings.
        TitleSteps.tap(find("Chapter type elder"));
        assertTrue(TitleSteps.shows("Elder woods"));
        TitleSteps.tap(find("Chapter type normal"));
        assertTrue(TitleSteps.shows("Green forest"));

        // On the home screen, ESCAPE must bring up the exit prompt; closeDialogs then dismisses it
        // without ending the game.
        key(Input.Keys.ESCAPE);
        assertTrue(TitleSteps.shows("Exit game"));
        TitleSteps.closeDialogs();

        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // With no user name set, tapping the level tile must open the hero name dialog.
                game.getProfile().user.userName = null;
                return null;
            }
        });
        TitleSteps.tap(find("1. Green forest: Outskirts"));
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.getMainScreen().heroNameDialog != null && game.getMainScreen().heroNameDialog.hasParent();
            }
        }));
        TitleSteps.closeDialogs();

        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // Once a name is set, the same tile must start the battle.
                game.getProfile().user.userName = "Tester";
                return null;
            }
        });
        TitleSteps.tap(find("1. Green forest: Outskirts"));
        assertTrue(TitleSteps.until(TitleSteps.onScreen(GameplayScreen.class)));
        // During the battle, ESCAPE must open settingsDialog2 instead of the exit prompt.
        key(Input.Keys.ESCAPE);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.getMainScreen().settingsDialog2 != null && game.getMainScreen().settingsDialog2.hasParent();
            }
        }));
        TitleSteps.closeDialogs();
    }

    @Test
    public void coinBarAsksInWords() throws Exception {
        home();
        Actor add = GameHarness.onGame(new Callable<Actor>() {
            @Override
            public Actor call() {
                MenuScreen menu = (MenuScreen) ServiceLocator.get().getInstance(EventBus.class).getCurrentScene();
                // Stage y grows upward, so 720 - 35 is 35 below 720; the actor hit at that point
                // of the panel is the one tapped.
                return menu.getPanel().hit(491, 720 - 35, true);
            }
        });
        TitleSteps.tap(add);
        assertTrue(TitleSteps.shows("Purchase coins"));
        // The raw text key must not appear among the shown labels.
        assertFalse(TitleSteps.shows("tip_purchase_coin2"));
        TitleSteps.closeDialogs();
    }

    /**
     * atTitle gives the GameApp; atHome then moves the game on to the home screen.
     */
    private static GameApp home() throws Exception {
        GameApp game = TitleSteps.atTitle();
        TitleSteps.atHome();
        return game;
    }

    /** The parts of the intro overlay on the battle screen (the group holding its hero). */
    private static Actor[] introParts() {
        // Looks only at the direct children of each top-level actor. The first group with an
        // AnimatedActor child wins; if none has one, the empty array makes the tap loop do
        // nothing.
        for (Actor actor : ServiceLocator.get().getInstance(EventBus.class).getCurrentScene().getActors()) {
            Actor[] parts = actor instanceof Group ? ((Group) actor).getChildren().toArray(Actor.class) : new Actor[0];
            for (Actor part : parts) {
                if (part instanceof AnimatedActor) {
                    return parts;
                }
            }
        }
        return new Actor[0];
    }

    /** The first visible label on the current screen showing this text. */
    private static Actor find(final String text) throws Exception {
        return GameHarness.onGame(new Callable<Actor>() {
            @Override
            public Actor call() {
                return find(ServiceLocator.get().getInstance(EventBus.class).getCurrentScene().getRoot(), text);
            }
        });
    }

    /**
     * Depth-first, with children in order. An invisible label is skipped, but groups are searched
     * whether or not they are visible.
     */
    private static Actor find(Actor actor, String text) {
        if (actor instanceof com.badlogic.gdx.scenes.scene2d.ui.Label && actor.isVisible()
                && ((com.badlogic.gdx.scenes.scene2d.ui.Label) actor).getText().toString().equals(text)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A key pressed and let go, as the window hands it to the game. */
    private static void key(final int keycode) throws Exception {
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // Calls the current input processor directly instead of going through the window's
                // key callback; the two frames afterwards let the reaction run.
                Gdx.input.getInputProcessor().keyDown(keycode);
                Gdx.input.getInputProcessor().keyUp(keycode);
                return null;
            }
        });
        GameHarness.frames(2);
    }
}
