package game.main.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.battle2.BattleState;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui.intro.GameplayScreen;
import app.ui.intro.MenuScreen;
import app.ui.hero.AnimatedActor;
import app.ui2.HitImage;
import game.main.GameApp;

/**
 * A7-A10, A15, B1, B2, B6: the intro, the intro chapter, the home screen and its chapter list,
 * level tiles, resource bar and back key, each from the message or tap a player's step gives.
 */
public class HomeScreenTest {

    @Test
    public void theIntroShowsItsWholeTextThenItsChapterRuns() throws Exception {
        TitleSteps.atTitle();
        GameHarness.post(8, null);
        GameHarness.post(1032, null);
        assertTrue(TitleSteps.shows("Introduction Hero name"));

        GameHarness.post(1039, null);
        GameHarness.run(3000);
        assertTrue(TitleSteps.until(TitleSteps.onScreen(GameplayScreen.class)));
        assertEquals(101, (int) GameHarness.onGame(new Callable<Integer>() {
            @Override
            public Integer call() {
                return ServiceLocator.get().getInstance(BattleState.class).currentWave.id;
            }
        }));

        // The intro's tap area (its hero cure step): the tap brings the dragon, whose skill cures.
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                for (Actor part : introParts()) {
                    for (EventListener listener : part instanceof HitImage ? part.getListeners().toArray(EventListener.class) : new EventListener[0]) {
                        ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
                    }
                }
                return null;
            }
        });
        GameHarness.run(6500);
        assertTrue(TitleSteps.shows("Hero cure completed"));
        assertEquals("idle", GameHarness.onGame(new Callable<String>() {
            @Override
            public String call() {
                String dragon = null;
                for (Actor part : introParts()) {
                    dragon = part instanceof AnimatedActor ? ((AnimatedActor) part).getAnimState().getCurrent(0).getAnimation().getName() : dragon;
                }
                return dragon;
            }
        }));
    }

    @Test
    public void homeTabsLevelTileAndEscape() throws Exception {
        final GameApp game = home();

        TitleSteps.tap(find("Chapter type elder"));
        assertTrue(TitleSteps.shows("Elder woods"));
        TitleSteps.tap(find("Chapter type normal"));
        assertTrue(TitleSteps.shows("Green forest"));

        key(Input.Keys.ESCAPE);
        assertTrue(TitleSteps.shows("Exit game"));
        TitleSteps.closeDialogs();

        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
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
                game.getProfile().user.userName = "Tester";
                return null;
            }
        });
        TitleSteps.tap(find("1. Green forest: Outskirts"));
        assertTrue(TitleSteps.until(TitleSteps.onScreen(GameplayScreen.class)));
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
                return menu.getPanel().hit(491, 720 - 35, true);
            }
        });
        TitleSteps.tap(add);
        assertTrue(TitleSteps.shows("Purchase coins"));
        assertFalse(TitleSteps.shows("tip_purchase_coin2"));
        TitleSteps.closeDialogs();
    }

    private static GameApp home() throws Exception {
        GameApp game = TitleSteps.atTitle();
        TitleSteps.atHome();
        return game;
    }

    /** The parts of the intro overlay on the battle screen (the group holding its hero). */
    private static Actor[] introParts() {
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
                Gdx.input.getInputProcessor().keyDown(keycode);
                Gdx.input.getInputProcessor().keyUp(keycode);
                return null;
            }
        });
        GameHarness.frames(2);
    }
}
