package game.main.desktop;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.concurrent.Callable;

import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui.intro.InputStage;
import game.main.GameApp;

/**
 * Steps of the settings, account and purchase tests: the game brought to its title screen (the
 * save loaded, no world started), and a tap on an actor where a player's finger would land.
 */
public final class TitleSteps {
    private TitleSteps() {
    }

    /**
     * Starts the game (once) and waits until the title screen is up, with no dialog left open by
     * an earlier step; gives back the game.
     */
    public static GameApp atTitle() throws Exception {
        GameApp game = GameHarness.start();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ServiceLocator.get().getInstance(EventBus.class).getCurrentScene() instanceof InputStage;
            }
        })) {
            GameHarness.run(200);
        }
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                for (Actor shown : ServiceLocator.get().getInstance(EventBus.class).getCurrentScene().getActors().toArray()) {
                    if (shown instanceof Dialog) {
                        shown.remove();
                    }
                }
                return null;
            }
        });
        return game;
    }

    /** Touches the middle of the actor on its stage and lifts the finger, then lets frames pass. */
    public static void tap(final Actor actor) throws Exception {
        // A dialog that a server reply brings up may not be on its stage yet.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return actor.getStage() != null;
            }
        });
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                Stage stage = actor.getStage();
                Vector2 at = stage.stageToScreenCoordinates(
                        actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
                stage.touchDown((int) at.x, (int) at.y, 0, 0);
                stage.touchUp((int) at.x, (int) at.y, 0, 0);
                return null;
            }
        });
        GameHarness.frames(2);
    }

    /** Lets the game run until the condition (checked on the game's thread) holds, for at most 10 s. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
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
                return shows(ServiceLocator.get().getInstance(EventBus.class).getCurrentScene().getRoot(), text);
            }
        });
    }

    private static boolean shows(Actor actor, String text) {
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
