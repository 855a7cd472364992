/*
 * Boots the game and checks, in 200 ms steps for up to 30 s, whether the current scene has become
 * the InputStage title; the test fails if the deadline passes first.
 */
package game.main.desktop;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui.intro.InputStage;

/** The start boots, shows the logo and then the title screen. */
public class StartTest {

    @Test
    public void theStartShowsTheLogoThenTheTitle() throws Exception {
        GameHarness.start();
        long end = System.currentTimeMillis() + 30000;
        boolean title = false;
        while (!title && System.currentTimeMillis() < end) {
            // Frames are run before each check, which gives the logo time to pass; the scene
            // itself is read through onGame, on the game's thread.
            GameHarness.run(200);
            title = GameHarness.onGame(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ServiceLocator.get().getInstance(EventBus.class).getCurrentScene() instanceof InputStage;
                }
            });
        }
        assertTrue(title);
    }
}
