/*
 * Runs two lifecycle checks on the shared harness game once the game has left the title. The
 * @Before posts message 8 and polls gameReady, skipping both when an earlier test already got that
 * far. NAME_ASCENDING ordering makes the resume check run before the exit check. The exit check
 * must run last because it stops the "game" thread that every other test drives.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/** A resume sends the keep-alive at most once in 30 s; the exit prompt ends the game (last). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifecycleTest {
    /**
     * The one GameApp that GameHarness.start builds for the whole test run, held again by each
     * test instance.
     */
    private GameApp game;

    @Before
    public void gameStarted() throws Exception {
        game = GameHarness.start();
        if (!game.gameReady) {
            TitleSteps.atTitle();
            GameHarness.post(8, null);
            assertTrue(TitleSteps.until(() -> game.gameReady));
        }
    }

    @Test
    public void aResumeSendsOneKeepAliveIn30Seconds() throws Exception {
        GameHarness.onGame(() -> {
            game.resume();
            return null;
        });
        GameHarness.frames(2);
        // Read after two frames so that the first resume's work has run; a nonzero value means a
        // sync time was recorded.
        long sent = game.lastSyncTime;
        assertNotEquals(0L, sent);
        GameHarness.onGame(() -> {
            game.resume();
            return null;
        });
        GameHarness.frames(2);
        // The second resume comes within the 30 s window, so the recorded time must stay exactly
        // the same.
        assertEquals(sent, game.lastSyncTime);
    }

    @Test
    public void theExitPromptEndsTheGame() throws Exception {
        GameHarness.post(1057, null);
        GameHarness.run(600);
        // The tap's own frame is the last one, so it is posted without waiting for frames after it.
        final Actor yes = game.mainScreen.messageDialog.getConfirmButton();
        Gdx.app.postRunnable(() -> {
            // Taps the point 5,5 inside the button, converted from local to stage to screen
            // coordinates because Stage.touchDown takes screen pixels.
            Vector2 at = yes.getStage().stageToScreenCoordinates(yes.localToStageCoordinates(new Vector2(5, 5)));
            yes.getStage().touchDown((int) at.x, (int) at.y, 0, 0);
            yes.getStage().touchUp((int) at.x, (int) at.y, 0, 0);
        });
        Thread loop = null;
        // Finds the loop by the name GameHarness gave its thread; if several threads share that
        // name, the last one seen is used.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("game")) {
                loop = thread;
            }
        }
        if (loop != null) {
            loop.join(10000);
        }
        // Passes when no such thread exists or when it ended within the 10 s join.
        assertFalse(loop != null && loop.isAlive());
    }
}
