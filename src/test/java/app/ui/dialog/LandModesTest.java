/*
 * Drives the home screen's land modes end to end through the game harness. Each test first sets
 * the save to a known state inside GameHarness.onGame and opens a panel through DialogManager. It
 * then taps the panel's buttons with TitleSteps and checks the save afterwards. The energy test
 * refills once with pink diamonds, once without, and then buys a capacity level with diamonds. The
 * farming test sends a top-level dragon to farm chapter 1, moves the record's start back, and
 * claims it. Every step reads the same SaveData through user(), so a value set early is what the
 * later assertions see.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle2.SaveData;
import app.config.table.PetTable2;
import app.director.ServiceLocator;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/**
 * The land modes on the home screen: dragon farming and the land energy panel, which is
 * opened as DialogManager.showBuffPanel opens it (nothing in the tree calls it).
 */
public class LandModesTest {

    /**
     * Looked up through the service locator on every call rather than cached, so each step reads
     * the save the running game currently holds.
     */
    private static SaveData user() {
        return ServiceLocator.get().getInstance(SaveProfile.class).user;
    }

    @Test
    public void theLandEnergyPanelRefillsForPinkDiamondsAndRaisesTheCapacityForDiamonds() throws Exception {
        TitleSteps.atHome();
        final DialogManager screen = GameHarness.start().getMainScreen();
        final BuffPanel panel = GameHarness.onGame(new Callable<BuffPanel>() {
            @Override
            public BuffPanel call() {
                // Home land at capacity level 0 with every pink diamond spent, so the price and
                // the energy cap used below are the level-0 ones and the counts start from zero.
                user().foreignLand = false;
                user().landProgress.normalLevel.setValue(0);
                user().spendPinkDiamond(user().getPinkDiamond(), 0);
                user().addTraceS6Entry(1, 0);
                user().addDiamondSrc(5, 0);
                // The panel is opened and returned from the game thread so later taps can reach
                // its tree and land row.
                screen.showBuffPanel();
                return screen.buffPanel;
            }
        });
        // Refill: the price of level 0 (1 pink diamond) after the confirm tip, energy up to 100.
        TitleSteps.tap(panel.tree.normalLandButton);
        // The refill shows a confirm tip in messageDialog first; nothing is bought until its
        // confirm button is tapped.
        TitleSteps.tap(screen.messageDialog.getConfirmButton());
        // One refill leaves pink diamonds back at 0 and energy at 100.
        assertEquals(0, user().getPinkDiamond());
        assertEquals(100, user().landProgress.normalEnergy.getValue());
        // Without pink diamonds the refill asks for them and fills nothing.
        user().landProgress.normalEnergy.setValue(0);
        GameHarness.run(600);
        TitleSteps.tap(panel.tree.normalLandButton);
        TitleSteps.tap(screen.messageDialog.getConfirmButton());
        // Energy is still 0 after confirming, because no pink diamonds were left to pay for the
        // refill.
        assertEquals(0, user().landProgress.normalEnergy.getValue());

        // Capacity: level 0 to 1 for 5 diamonds; the level's refill then fills to 200.
        final int diamonds = user().getDiamond();
        // The dialogs from the refills are closed, then the panel is reopened and its land row
        // switched to the normal land, where the upgrade button lives.
        TitleSteps.closeDialogs();
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                screen.showBuffPanel();
                panel.landRow.showNormalLand();
                return null;
            }
        });
        TitleSteps.tap(panel.landRow.upgradeButton);
        assertEquals(diamonds - 5, user().getDiamond());
        // The level moves from 0 to 1, matching the 5 diamonds taken above.
        assertEquals(1, user().landProgress.normalLevel.getValue());
    }

    @Test
    public void dragonFarmingSendsTheIdleDragonsAndTheClaimPaysTheirRevenue() throws Exception {
        // The farm panel of a cleared chapter (a chapter card's farm button opens it).
        TitleSteps.atHome();
        final DialogManager screen = GameHarness.start().getMainScreen();
        final PetTable2.PetInfo dragon = GameHarness.onGame(new Callable<PetTable2.PetInfo>() {
            @Override
            public PetTable2.PetInfo call() {
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                user().foreignLand = false;
                user().unlockResult(1, 1, 5);
                // Farming emptied so the chosen dragon starts idle and hasFarming can only become
                // true through the farm button.
                user().farming.clear();
                PetTable2.PetInfo dragon = null;
                // Only the first type-1 pet is used; the dragon == null check keeps later type-1
                // pets from being raised or replacing it.
                for (PetTable2.PetInfo pet : profile.petData.getPets().values()) {
                    if (pet.type == 1 && dragon == null) {
                        dragon = pet;
                        // An owned dragon at its top level: its record in the save and the table's.
                        user().setDragonLevel(pet.id, pet.levels.size);
                        pet.level.setValue(pet.levels.size);
                    }
                }
                // The farm panel is opened for chapter 1 from the profile's chapter table.
                screen.showDragonFarmPanel(profile.chapter.get(1));
                return dragon;
            }
        });
        TitleSteps.tap(screen.dragonFarmPanel.farmButton);
        // The farm result arrives after the tap, so the test polls hasFarming instead of checking
        // once.
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user().hasFarming(dragon.id);
            }
        }));
        // Ten minutes later (the chapter's farming time) the claim pays money and ends the farming.
        user().getFarming(dragon.id).startTime -= 600000L;
        // Money is read before the claim so the wait below only needs it to have grown.
        final long money = user().getMoney();
        GameHarness.run(600);
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // Reopened so the panel is rebuilt from the aged farming record before the claim
                // button is tapped.
                screen.showDragonFarmPanel(ServiceLocator.get().getInstance(SaveProfile.class).chapter.get(1));
                return null;
            }
        });
        TitleSteps.tap(screen.dragonFarmPanel.oneKeyClaimButton);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold together: the farming record is gone and money has risen above
                // the amount read before the claim.
                return !user().hasFarming(dragon.id) && user().getMoney() > money;
            }
        }));
    }
}
