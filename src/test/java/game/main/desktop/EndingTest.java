/*
 * Drives the game from the title through message 8 and the credits message 1074 until the credits
 * screen shows its text. It then taps that screen, expects the gameplay screen with chapter 110,
 * and opens the HUD tutorial to look for the staff text. Waits are either TitleSteps.until polling
 * or fixed GameHarness.run sleeps.
 */
package game.main.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.battle2.BattleState;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui.intro.CreditsScreen;
import app.ui.intro.GameplayScreen;
import game.main.GameApp;

/**
 * The ending credits (message 1074, posted as the ending's end would post it) lead on a
 * tap to the special chapter 110; the credits overlay shows the staff names.
 */
public class EndingTest {

    @Test
    public void creditsTapLeadsToChapter110AndTheOverlayShowsTheStaff() throws Exception {
        final GameApp game = TitleSteps.atTitle();
        GameHarness.post(8, null);
        GameHarness.post(1074, null);
        assertTrue(TitleSteps.until(TitleSteps.onScreen(CreditsScreen.class)));
        // 4 s of wall-clock time lets the credits reach the point where their text is shown.
        GameHarness.run(4000);
        assertTrue(TitleSteps.shows("Ending text"));
        Actor background = GameHarness.onGame(new Callable<Actor>() {
            @Override
            public Actor call() {
                Stage credits = ServiceLocator.get().getInstance(EventBus.class).getCurrentScene();
                // Stage.hit at stage point 20,20, with touchable set to true, returns the topmost
                // touchable actor there, which is then tapped.
                return credits.hit(20, 20, true);
            }
        });
        TitleSteps.tap(background);
        assertTrue(TitleSteps.until(TitleSteps.onScreen(GameplayScreen.class)));
        assertEquals(110, (int) GameHarness.onGame(new Callable<Integer>() {
            @Override
            public Integer call() {
                return ServiceLocator.get().getInstance(BattleState.class).currentWave.id;
            }
        }));

        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // The HUD's tutorial overlay is called up directly; the staff name is then looked
                // for among the labels it shows.
                game.getHud().showTutorial();
                return null;
            }
        });
        assertTrue(TitleSteps.shows("Playit studio"));
    }
}
