package app.game.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.battle.GameLoop;
import app.battle.skill2.GameHelper;
import app.battle.SaveProfile;
import app.battle.skill2.ChallengeConfigs;
import app.battle2.BattleState;
import app.battle3.StageController;
import app.director.ServiceLocator;
import game.main.GameApp;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/**
 * E1 and the modes: each started from the home screen through the dialog or message that the
 * game's own code uses.
 */
public class ModesTest {
    private static GameApp game;

    @BeforeClass
    public static void home() throws Exception {
        game = GameHarness.start();
        // Start game on the title (message 8) builds the battle world.
        GameHarness.post(8, null);
        GameHarness.run(2000);
    }

    private static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    @Test
    public void theEndlessDialogsStartFetchesTheServersRulesSpendsATicketAndRunsTheEndlessChapter() throws Exception {
        GameHarness.post(1024, null);
        GameHarness.run(500);
        final EndlessDialog dialog = GameHarness.onGame(new Callable<EndlessDialog>() {
            @Override
            public EndlessDialog call() {
                profile().user.raiseUnlimitWave(12);
                profile().user.addTicket(1);
                profile().user.forgeSlots.add(1);
                EndlessDialog dialog = game.getMainScreen().showEndlessDialog(-1);
                dialog.slider.setValue(12);
                return dialog;
            }
        });
        final int tickets = profile().user.getTicketCount();
        TitleSteps.tap(dialog.startButton);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                BattleState state = ServiceLocator.get().getInstance(BattleState.class);
                return state.active && state.currentWave.id == 102;
            }
        }));
        assertEquals(tickets - 1, profile().user.getTicketCount());
        assertNotNull(ServiceLocator.get().getInstance(ChallengeConfigs.class).getConfig(12));
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ServiceLocator.get().getInstance(GameLoop.class).container
                        .getSystem(StageController.class).isFinished();
            }
        }));
    }

    @Test
    public void theSpecialChapterStartsAfterTheEnding() throws Exception {
        // E11: the credits' tap posts 1075.
        GameHarness.post(1075, null);
        GameHarness.run(2500);
        BattleState state = ServiceLocator.get().getInstance(BattleState.class);
        assertEquals(110, state.currentWave.id);
        assertTrue(state.active);
    }

    @Test
    public void theElderTipsStartButtonStartsTheElderChapter() throws Exception {
        // E7: an elder chapter's tile with a dragon not placed opens the tip (SlotClickListener2).
        GameHarness.post(1024, null);
        GameHarness.run(500);
        final Actor start = GameHarness.onGame(new Callable<Actor>() {
            @Override
            public Actor call() {
                game.getMainScreen().showElderTipDialog(profile().chapter.get(9), 1);
                return button(game.getMainScreen().elderTipDialog, GameHelper.getTextSafe("text_start_fight"));
            }
        });
        TitleSteps.tap(start);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                BattleState state = ServiceLocator.get().getInstance(BattleState.class);
                return state.active && state.currentWave.id == 9;
            }
        }));
    }

    @Test
    public void timeTravelAsksTheServerAndLandsInTheOtherLand() throws Exception {
        // E10: the travel dialog's start (server action 18), the travel overlay, message 1068.
        GameHarness.post(1024, null);
        GameHarness.run(500);
        final boolean before = profile().user.foreignLand;
        final Actor start = GameHarness.onGame(new Callable<Actor>() {
            @Override
            public Actor call() {
                game.getMainScreen().showTravelTimeDialog();
                return button(game.getMainScreen().travelTimeDialog, GameHelper.getTextSafe("text_start_travel_time"));
            }
        });
        TitleSteps.tap(start);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile().user.foreignLand != before;
            }
        }));
        // Back to the land the other tests expect, as a travel back would leave it.
        profile().user.foreignLand = before;
        GameHarness.post(1068, null);
    }

    /** The text button of a dialog that shows this text. */
    private static Actor button(Actor actor, String text) {
        if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = button(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
