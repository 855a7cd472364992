/*
 * Puts the swordsman on the main dialog's tab at a chosen level and coin balance, then checks
 * leveling for silver coins, paid revival from rest, the level cap with its skill points, prestige
 * and the pink-diamond advance. Every test starts through swordsmanTab. It rewrites the profile in
 * one on(...) step and refreshes the progress tracker so derived caps and costs follow the new
 * state. Only then does it tap page 9 of the tab bar, so the panel is built from that state. Later
 * taps find their buttons in the dragon panel of the returned dialog.
 */
package app.ui.dialog;

import static app.ui.dialog.MainDialogSteps.button;
import static app.ui.dialog.MainDialogSteps.dialogs;
import static app.ui.dialog.MainDialogSteps.find;
import static app.ui.dialog.MainDialogSteps.on;
import static app.ui.dialog.MainDialogSteps.openTab;
import static app.ui.dialog.MainDialogSteps.profile;
import static app.ui.dialog.MainDialogSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import app.battle.skill2.GameHelper;
import app.battle2.ProgressTracker;
import app.battle2.SaveData;
import app.director.ServiceLocator;
import game.main.desktop.TitleSteps;

/** The swordsman of the foreign land levels up for silver coins and prestiges; the rules they rest on. */
public class SwordsmanTest {

    /** The player in the foreign land with the swordsman at that level and only silver coins; the swordsman tab shown. */
    private static MainDialog swordsmanTab(final int level, final long coins) throws Exception {
        return swordsmanTab(true, level, coins);
    }

    /**
     * Resets prestige to 0 and empties gold and coins before adding exactly coins, so every
     * balance asserted later starts from a known value; foreign chooses between the foreign land
     * and home.
     */
    private static MainDialog swordsmanTab(final boolean foreign, final int level, final long coins) throws Exception {
        final MainDialog dialog = openTab(0);
        on(new Callable<Void>() {
            @Override
            public Void call() {
                SaveData user = profile().user;
                user.foreignLand = foreign;
                user.addUfPoint(16);
                user.swordsmanModel.prestige.setValue(0);
                user.swordsmanModel.addLevel(level);
                user.swordsmanModel.skLevel.setValue(level);
                user.spendMoney(user.getMoney(), 0);
                user.spendCoin(user.getCoin(), 0);
                user.addCoinSrc(coins, 0);
                user.results.remove(24);
                // The refresh comes after all profile edits, so the cap and cost the tracker
                // reports match the level and prestige just set.
                ServiceLocator.get().getInstance(ProgressTracker.class).refresh();
                dialog.showDragonBadge();
                return null;
            }
        });
        tap(dialog.tabBar.getPage(9));
        return dialog;
    }

    private static int swordsmanLevel() throws Exception {
        return on(new Callable<Integer>() {
            @Override
            public Integer call() {
                return profile().user.swordsmanModel.getLevel();
            }
        });
    }

    @Test
    public void theSwordsmanLevelsUpForSilverCoins() throws Exception {
        MainDialog dialog = swordsmanTab(5, 100000);
        long cost = on(new Callable<Long>() {
            @Override
            public Long call() {
                // The cost of leaving level 5 is read before the tap, and the coins must then fall
                // by exactly that amount: 100000 - cost.
                return profile().getSwordman().getArtifact(5).levelupCost;
            }
        });
        tap(find(dialog.dragonPanel, "SwordmanLevelButton"));
        assertEquals(6, swordsmanLevel());
        assertEquals(100000 - cost, profile().user.getCoin());
    }

    @Test
    public void aRestingSwordsmanAtHomeIsRevivedForADiamondAMinute() throws Exception {
        final MainDialog dialog = swordsmanTab(false, 1, 0);
        on(new Callable<Void>() {
            @Override
            public Void call() {
                profile().user.swordsmanModel.addRest(125);
                profile().user.addDiamondSrc(10, 0);
                dialog.refreshCurrentTab();
                return null;
            }
        });
        int diamonds = profile().user.getDiamond();
        // The button is found by its label: 125 seconds of rest show as 02:05, minutes and
        // seconds.
        tap(button(dialog.dragonPanel, "02:05"));
        tap(dialogs().messageDialog.getConfirmButton());
        assertEquals(0, profile().user.swordsmanModel.getRest());
        // 125 seconds is 2 minutes and 5 seconds, so a diamond for each started minute gives 3.
        // The balance read above already includes the 10 diamonds added for the test.
        assertEquals(diamonds - 3, profile().user.getDiamond());
    }

    @Test
    public void levelsStopAtTheCapThatEachPrestigeRaisesAndGiveASkillPointEveryTwo() throws Exception {
        swordsmanTab(80, 10000000);
        boolean[] bought = on(new Callable<boolean[]>() {
            @Override
            public boolean[] call() {
                SaveData user = profile().user;
                ProgressTracker tracker = ServiceLocator.get().getInstance(ProgressTracker.class);
                // At level 80 with prestige 0 the first try must fail. Prestige 1 must then raise
                // the tracker's limit to 100, with its computed cost at 90.
                boolean atCap = GameHelper.tryUnlockSlot(1);
                user.swordsmanModel.prestige.setValue(1);
                tracker.refresh();
                int points = user.swordsmanModel.getSkPoint();
                // The second try, made after the cap rose, must add exactly one skill point, one
                // for every two levels. The final assertion shows it took the level from 80 to 82.
                boolean past = GameHelper.tryUnlockSlot(2);
                return new boolean[] {atCap, past, tracker.getLimitCap() == 100 && tracker.computeCost() == 90,
                        user.swordsmanModel.getSkPoint() == points + 1};
            }
        });
        assertFalse(bought[0]);
        assertTrue(bought[1]);
        assertTrue(bought[2]);
        assertTrue(bought[3]);
        assertEquals(82, swordsmanLevel());
    }

    @Test
    public void prestigeStartsTheSwordsmanOverForTheLongyuOfTheDialog() throws Exception {
        MainDialog dialog = swordsmanTab(80, 1000000);
        on(new Callable<Void>() {
            @Override
            public Void call() {
                // Results 24 are unlocked for stages 1 to 4 before the prestige dialog opens; the
                // test then requires a shown bonus above 0.
                for (int stage = 1; stage <= 4; stage++) {
                    profile().user.unlockResult(24, stage, 1);
                }
                return null;
            }
        });
        final int longyu = profile().user.getLongyu();
        tap(button(dialog.dragonPanel, GameHelper.getTextSafe("text_prestige")));
        PrestigeDialog prestige = dialogs().prestigeDialog;
        // The bonus is read from the counter before the prestige, and the longyu balance must grow
        // by exactly that.
        int bonus = prestige.totalBonusCounter.getValue();
        assertTrue(bonus > 0);
        tap(prestige.prestigeButton);
        tap(dialogs().messageDialog.getConfirmButton());
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile().user.swordsmanModel.getPrestige() == 1;
            }
        }));
        // Starting over means level 1 and no coins left of the 1000000 given.
        assertEquals(1, swordsmanLevel());
        assertEquals(0, profile().user.getCoin());
        assertEquals(longyu + bonus, profile().user.getLongyu());
    }

    @Test
    public void theAdvanceBeforeTheChapterIsPaidInPinkDiamonds() throws Exception {
        MainDialog dialog = swordsmanTab(80, 0);
        final int price = on(new Callable<Integer>() {
            @Override
            public Integer call() {
                SaveData user = profile().user;
                user.spendPinkDiamond(user.getPinkDiamond(), 0);
                // The pink balance is emptied and the trace entry set one short of getMaxExp. The
                // prestige button must then be disabled, and the first advance tap must open the
                // pink-diamond purchase dialog.
                user.addTraceS6Entry(user.swordsmanModel.getMaxExp() - 1, 0);
                user.addDiamondSrc(100000, 0);
                return user.swordsmanModel.getMaxExp();
            }
        });
        tap(button(dialog.dragonPanel, GameHelper.getTextSafe("text_prestige")));
        PrestigeDialog prestige = dialogs().prestigeDialog;
        assertTrue(prestige.prestigeButton.isDisabled());
        tap(prestige.advanceButton);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogs().purchasePinkDiamondDialog != null && dialogs().purchasePinkDiamondDialog.getStage() != null;
            }
        }));
        on(new Callable<Void>() {
            @Override
            public Void call() {
                dialogs().purchasePinkDiamondDialog.remove();
                // The purchase dialog is removed directly and the missing 1 is added, bringing the
                // trace to getMaxExp, so the second advance goes on to the confirmation.
                profile().user.addTraceS6Entry(1, 0);
                return null;
            }
        });
        tap(prestige.advanceButton);
        tap(dialogs().messageDialog.getConfirmButton());
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile().user.swordsmanModel.getPrestige() == 1;
            }
        }));
        assertEquals(0, profile().user.getPinkDiamond());
        assertEquals(0, profile().user.swordsmanModel.skLevel.getValue());
        assertTrue(price > 0);
    }
}
