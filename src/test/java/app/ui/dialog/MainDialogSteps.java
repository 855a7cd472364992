/*
 * Static helpers shared by the main dialog tests. openTab prepares the save and the home screen,
 * opens the main dialog through the player info and selects a tab. tap waits until the stage's hit
 * test at an actor's middle lands on that actor before tapping it through TitleSteps. find and
 * button search an actor tree depth first, and on runs a step through GameHarness.onGame. profile,
 * stage and dialogs look their services up on every call rather than caching them.
 */
package app.ui.dialog;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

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

    /**
     * Private and empty, so the class is only used through its static helpers.
     */
    private MainDialogSteps() {
    }

    static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    static Stage stage() {
        return ServiceLocator.get().getInstance(EventBus.class).getCurrentScene();
    }

    /**
     * A fresh main dialog on the given tab: home (title "Start game" is message 8, home 1024), every
     * dialog, prompt and guide hint gone, the guide and rate prompt answered as the game marks them,
     * then a tap on the player info and one on the tab, each once what it taps is on top.
     */
    static MainDialog openTab(final int tab) throws Exception {
        return openTab(tab, null);
    }

    /** As {@link #openTab(int)}, the save first given the state the test needs (applied at home, before the dialog opens). */
    static MainDialog openTab(final int tab, final Callable<?> state) throws Exception {
        final MenuScreen home = TitleSteps.atHome();
        final Actor info = on(new Callable<Actor>() {
            @Override
            public Actor call() throws Exception {
                // The state callback runs first, so the name, the flags and promptDisabled set
                // after it always win over anything it set for those fields.
                if (state != null) {
                    state.call();
                }
                profile().user.userName = "Alvis";
                // The guide's end (OpenBoundsTask) and the rate prompt's answer (RateMeDialog).
                Flags.addFlags(32);
                Flags.clearState();
                profile().user.promptDisabled = true;
                // Besides the dialogs (atHome): guide hints, toasts and popups that were left.
                for (Actor actor : home.getRoot().getChildren().toArray(Actor.class)) {
                    if (!(actor instanceof app.game.ui.tutorial.MainHud)) {
                        actor.remove();
                    }
                }
                // The player info is returned to the test thread, and tap then waits until it is
                // on top before tapping it.
                return home.getPanel().playerInfo;
            }
        });
        tap(info);
        // Read right after the tap, so this relies on the dialog manager having already set
        // mainDialog.
        final MainDialog dialog = dialogs().mainDialog;
        tap(dialog.tabBar.getPage(tab));
        // Passes only when the chosen tab is selected and the dialog is on a stage; the failure
        // message names the tab.
        assertTrue("tab " + tab, TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.getSelectedTab() == tab && dialog.getStage() != null;
            }
        }));
        return dialog;
    }

    static DialogManager dialogs() {
        return ServiceLocator.get().getInstance(app.battle.GameLoop.class).screen.getMainScreen();
    }

    /**
     * A finger down and up on the middle of the actor, through the stage's hit test, once the actor
     * is what a finger there would touch (scrolled into view, no dialog still fading in or out over it).
     */
    static void tap(final Actor actor) throws Exception {
        // One-element array so the actor found by the hit test can leave the callable and go into
        // the failure message.
        final Actor[] over = new Actor[1];
        boolean onTop = TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Stage stage = actor.getStage();
                if (stage == null) {
                    return false;
                }
                for (Actor up = actor; up != null; up = up.getParent()) {
                    // Any enclosing Dialog that still has actions, such as a fade, makes this poll
                    // fail so the check is retried later.
                    if (up instanceof com.badlogic.gdx.scenes.scene2d.ui.Dialog && up.hasActions()) {
                        return false;
                    }
                }
                // A list scrolls the actor to its middle, as a player's finger would.
                for (Actor up = actor.getParent(); up != null; up = up.getParent()) {
                    if (up instanceof ScrollPane) {
                        ScrollPane list = (ScrollPane) up;
                        Vector2 corner = actor.localToAscendantCoordinates(list.getActor(), new Vector2());
                        // The last two flags centre vertically only; updateVisualScroll then jumps
                        // to the target at once instead of animating.
                        list.scrollTo(corner.x, corner.y, actor.getWidth(), actor.getHeight(), false, true);
                        list.updateVisualScroll();
                        break;
                    }
                }
                Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                // Hit-tests with touchability respected; the check passes when the actor hit is
                // the target itself or one of its descendants.
                over[0] = stage.hit(at.x, at.y, true);
                return over[0] != null && over[0].isDescendantOf(actor);
            }
        });
        // Builds the chain from the actor hit up to the root, as class names with ":name" where
        // set, so a failure shows what covered the target.
        StringBuilder under = new StringBuilder();
        for (Actor up = over[0]; up != null; up = up.getParent()) {
            under.append(' ').append(up.getClass().getName()).append(up.getName() == null ? "" : ":" + up.getName());
        }
        assertTrue(actor.getClass().getSimpleName() + " under" + under, onTop);
        // Only reached once the target was found on top; the tap itself goes through TitleSteps.
        TitleSteps.tap(actor);
    }

    /** Waits (at most 10 s) until the condition holds on the game's thread, and fails with the message if it never does. */
    static void await(String message, Callable<Boolean> condition) throws Exception {
        assertTrue(message, TitleSteps.until(condition));
    }

    /** The first actor under root whose class name ends with the given name, depth first. */
    static Actor find(Actor root, String className) {
        // Matches on the full class name's ending, so "SkillTreeDialog$SkillNode" finds the nested
        // class, while a short name can match any class whose name ends with it.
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
        // Exact text equality; the root is checked before its children, and the first match depth
        // first is returned.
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
        // Runs the step through GameHarness.onGame and returns its result to the caller.
        return GameHarness.onGame(step);
    }
}
