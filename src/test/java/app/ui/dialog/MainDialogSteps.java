package app.ui.dialog;

import java.util.concurrent.Callable;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui.intro.MenuScreen;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/**
 * Steps the main dialog tests share: the game at home with a named hero past the first-session
 * guide, the main dialog opened from the player info as a player opens it, and taps that go
 * through the stage's own hit test.
 */
final class MainDialogSteps {

    private MainDialogSteps() {
    }

    static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    static Stage stage() {
        return ServiceLocator.get().getInstance(EventBus.class).getCurrentScene();
    }

    /** Home (title "Start game" is message 8, home 1024), then a tap on the player info; the dialog on the given tab. */
    static MainDialog openTab(final int tab) throws Exception {
        GameHarness.start();
        boolean home = GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stage() instanceof MenuScreen;
            }
        });
        if (!home) {
            GameHarness.post(8, null);
            GameHarness.post(1024, null);
            GameHarness.run(800);
        }
        MainDialog shown = GameHarness.onGame(new Callable<MainDialog>() {
            @Override
            public MainDialog call() {
                profile().user.userName = "Alvis";
                Flags.addFlags(32);
                MainDialog dialog = dialogs().mainDialog;
                // What an earlier step left open over the main dialog (a choice, a purchase, a notice) goes.
                for (Actor actor : stage().getRoot().getChildren().toArray(Actor.class)) {
                    if (actor != dialog && !(actor instanceof app.game.ui.tutorial.MainHud)) {
                        actor.remove();
                    }
                }
                return dialog != null && dialog.getStage() != null ? dialog : null;
            }
        });
        if (shown == null) {
            tap(((MenuScreen) GameHarness.onGame(new Callable<Stage>() {
                @Override
                public Stage call() {
                    return stage();
                }
            })).getPanel().playerInfo);
        }
        final MainDialog dialog = dialogs().mainDialog;
        tap(dialog.tabBar.getPage(tab));
        return dialog;
    }

    static DialogManager dialogs() {
        return ServiceLocator.get().getInstance(app.battle.GameLoop.class).screen.getMainScreen();
    }

    /** A finger down and up on the middle of the actor, through the stage's hit test. */
    static void tap(Actor actor) throws Exception {
        TitleSteps.tap(actor);
    }

    /** The first actor under root whose class name ends with the given name, depth first. */
    static Actor find(Actor root, String className) {
        if (root.getClass().getName().endsWith(className)) {
            return root;
        }
        if (root instanceof Group) {
            for (Actor child : ((Group) root).getChildren()) {
                Actor found = find(child, className);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text button under root that shows this text. */
    static Actor button(Actor root, String text) {
        if (root instanceof com.badlogic.gdx.scenes.scene2d.ui.TextButton
                && ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof Group) {
            for (Actor child : ((Group) root).getChildren()) {
                Actor found = button(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T> T on(Callable<T> step) throws Exception {
        return GameHarness.onGame(step);
    }
}
