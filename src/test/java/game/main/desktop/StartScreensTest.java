/*
 * Drives one running game from the title through four screens. Each screen is reached by posting a
 * message with GameHarness.post and confirmed by polling TitleSteps.until on the game's thread.
 * The notice and loading steps check the current scene or a callback, while the chapter flash and
 * the ending panel are looked for among the battle screen's actors through shown. Config and
 * SaveProfile are changed only inside onGame, so those writes happen on the game's thread.
 */
package game.main.desktop;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.battle.Config;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.game.ui.tutorial.EndingPanel;
import app.ui.intro.NoticeScreen;
import app.ui.intro.SceneTransition;
import game.main.GameApp;

/**
 * The welcome notice (message 1002 with the TV input), the loading screen
 * (message 1001 as the stage start tasks post it), the chapter change flash (message 1043 as the
 * stage controller posts it) and the ending panel (message 1075 as the credits' tap posts it).
 */
public class StartScreensTest {

    @Test
    public void noticeLoadingFlashAndEnding() throws Exception {
        final GameApp game = TitleSteps.atTitle();
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // The TV input is in place before 1002 is posted, so the notice comes up under it.
                Config.appleTv = true;
                ServiceLocator.get().getInstance(SaveProfile.class).inputType = 2;
                return null;
            }
        });
        GameHarness.post(1002, null);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ServiceLocator.get().getInstance(EventBus.class).getCurrentScene() instanceof NoticeScreen;
            }
        }));
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // Set back once the notice is up, so the later steps run with the other input.
                Config.appleTv = false;
                ServiceLocator.get().getInstance(SaveProfile.class).inputType = 1;
                return null;
            }
        });

        final AtomicBoolean loaded = new AtomicBoolean();
        // The Runnable handed over with 1001 sets the flag when it runs; the assertion fails if
        // that does not happen within until's 10 seconds.
        GameHarness.post(1001, new Runnable() {
            @Override
            public void run() {
                loaded.set(true);
            }
        });
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded.get();
            }
        }));

        // 8 leaves the title, as Start game does in TitleSteps.atHome; 1008 is posted next, then
        // 1043 with argument 2.
        GameHarness.post(8, null);
        GameHarness.post(1008, null);
        GameHarness.post(1043, 2);
        assertTrue(shown(game, SceneTransition.class));

        // The credits' tap posts 1075 (StartClickListener2): chapter 110 starts under the ending panel.
        GameHarness.post(1075, null);
        assertTrue(shown(game, EndingPanel.class));
    }

    /**
     * Gives false when no actor of the type turns up within 10 seconds. Only the battle screen's
     * top-level actors are tested, not the children of groups.
     */
    private static boolean shown(final GameApp game, final Class<?> type) throws Exception {
        return TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Actor actor : game.getBattleScreen().getActors()) {
                    if (type.isInstance(actor)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
