/*
 * Drives one chapter card on the home menu through three taps and checks the save after each.
 * Setup runs on the game thread through GameHarness.onGame, which hands the card back so the test
 * thread can tap it. Every later read of the save is wrapped the same way, in onGame or in
 * TitleSteps.until, which polls. The second test sets up only a type 3 egg and checks that
 * hatching it pays exactly five of the level's eggDiamond item.
 */
package app.ui.hero;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.battle.SaveProfile;
import app.battle2.SaveData;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui.dialog.DragonFarmPanel;
import app.ui.intro.MenuScreen;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/**
 * A chapter card's first-clear reward, egg and farm, once the save holds the stars or
 * the egg that bring them up, tapped where a player's finger lands.
 */
public class ChapterActionsTest {

    @Test
    public void rewardEggAndFarmOfAChapterCard() throws Exception {
        final MenuScreen menu = TitleSteps.atHome();
        final ChapterView card = GameHarness.onGame(new Callable<ChapterView>() {
            @Override
            public ChapterView call() {
                // The first child of the chapter grid is used, so at least one chapter must be
                // shown on the home panel.
                ChapterView view = (ChapterView) menu.getPanel().getChapterGrid().getChildren().first();
                for (int stage = 1; stage <= 4; stage++) {
                    // Stages 1 to 4 of the chapter each get the value 5; with the dragon level and
                    // the egg below, this is the save the class comment describes.
                    user().unlockResult(view.chapterData.id, stage, 5);
                }
                user().colorDragonLevel.setValue(1);
                user().chapterEgg.put(view.chapterData.id, 1);
                // refresh() rebuilds the card from the save, so it must come after all the writes
                // above or the buttons stay as they were.
                view.refresh();
                return view;
            }
        });

        // One tap must do two things: mark the chapter's reward claimed in the save, and leave the
        // cost button selected.
        TitleSteps.tap(card.costButton.coinIcon);
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user().getResult(card.chapterData.id).rewardClaimed && card.costButton.isSelected();
            }
        }));

        TitleSteps.tap(card.farmButton.label);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The farm panel is looked for among the card stage's top-level actors. Removing
                // it once found clears the stage before the egg tap that follows.
                for (Actor shown : card.getStage().getActors()) {
                    if (shown instanceof DragonFarmPanel) {
                        shown.remove();
                        return true;
                    }
                }
                return false;
            }
        }));

        TitleSteps.tap(card.eggIcon);
        // 2500 ms of game time pass before polling starts.
        GameHarness.run(2500);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A get with default 0 means a removed entry also counts as hatched.
                return user().chapterEgg.get(card.chapterData.id, 0) == 0;
            }
        }));
    }

    @Test
    public void aPinkDiamondEggGrantsFiveOfItsItem() throws Exception {
        // The pink diamond egg (type 3): its hatch grants 5 of the pet level's eggDiamond.
        final MenuScreen menu = TitleSteps.atHome();
        final ChapterView card = GameHarness.onGame(new Callable<ChapterView>() {
            @Override
            public ChapterView call() {
                ChapterView view = (ChapterView) menu.getPanel().getChapterGrid().getChildren().first();
                user().colorDragonLevel.setValue(1);
                user().chapterEgg.put(view.chapterData.id, 3);
                view.refresh();
                return view;
            }
        });
        // The item id comes from level 1's eggDiamond, matching the colorDragonLevel set above.
        final int item = ServiceLocator.get().getInstance(SaveProfile.class).colorDragon
                .getLevelInfo(1).eggDiamond;
        // held is read before the tap, so the check wants exactly held + 5 afterwards and no more.
        final int held = user().getItemCount(item);

        TitleSteps.tap(card.eggIcon);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user().chapterEgg.get(card.chapterData.id, 0) == 0
                        && user().getItemCount(item) == held + 5;
            }
        }));
    }

    /**
     * Looks up the registered SaveProfile on every call rather than holding one save across the
     * test.
     */
    private static SaveData user() {
        return ServiceLocator.get().getInstance(SaveProfile.class).user;
    }
}
