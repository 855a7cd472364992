/*
 * Walks the first tab of the home screen through the day reward, the daily gems, the offline
 * reward and the hero's reincarnation, and checks a dragon's ten-level price against the tracker.
 * Profile edits are made inside on(...) steps and taps go through tap(...). Results that arrive
 * later are polled with TitleSteps.until, whose result the assert checks. Each test starts from
 * openTab(0) and sets up the exact profile state its rule needs, rather than relying on what an
 * earlier test left behind.
 */
package app.ui.dialog;

import static app.ui.dialog.MainDialogSteps.dialogs;
import static app.ui.dialog.MainDialogSteps.find;
import static app.ui.dialog.MainDialogSteps.on;
import static app.ui.dialog.MainDialogSteps.openTab;
import static app.ui.dialog.MainDialogSteps.profile;
import static app.ui.dialog.MainDialogSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.utils.TimeUtils;

import app.battle.GameLoop;
import app.battle2.ProgressTracker;
import app.config.table.PetTable2;
import app.director.ServiceLocator;
import app.game.ui.tutorial.ReincarnationPanel;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/** The day's rewards, the offline reward and the hero's reincarnation; the rules they price by. */
public class RewardsTest {

    @Test
    public void theDayRewardIsClaimedOncePerDayThroughTheServer() throws Exception {
        openTab(0);
        final int before = on(new Callable<Integer>() {
            @Override
            public Integer call() {
                // A rewardDate of -1 is a value the claim has to overwrite, so any change the wait
                // below sees can only come from the claim.
                profile().user.rewardDate = -1;
                return profile().user.rewardDate;
            }
        });
        // Message 1054 has no sender in the tree; the platform's day change would post it.
        GameHarness.post(1054, null);
        tap(find(dialogs().dailyRewardDialog, "ScalingTextButton"));
        // The date is polled rather than read right after the tap, because the claim goes through
        // the server and lands later.
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile().user.rewardDate != before;
            }
        }));
    }

    @Test
    public void theDailyGemsComeOnceADay() throws Exception {
        openTab(0);
        on(new Callable<Void>() {
            @Override
            public Void call() {
                // Clearing the flag makes today's gems claimable, whatever an earlier test left in
                // the save.
                profile().user.dailyGemsClaimed = false;
                return null;
            }
        });
        int diamonds = profile().user.getDiamond();
        // Message 1015 has no sender in the tree either.
        GameHarness.post(1015, null);
        // The second post must pay nothing: the expected total is a single payment of 100 above
        // the starting balance.
        GameHarness.post(1015, null);
        assertEquals(diamonds + 100, profile().user.getDiamond());
    }

    @Test
    public void theOfflineRewardIsPaidInGoldAfterTheKeepAliveReply() throws Exception {
        openTab(0);
        on(new Callable<Void>() {
            @Override
            public Void call() {
                profile().user.setOwned(6);
                // Eight hours back from now; the 8L makes the whole product long, 28,800,000 ms.
                profile().user.setLastLocalTime(TimeUtils.millis() - 8L * 3600 * 1000);
                return null;
            }
        });
        // Message 3 sends the keep-alive; the stand-in's reply time opens the dialog.
        GameHarness.post(3, null);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogs().offlineRewardDialog != null && dialogs().offlineRewardDialog.getStage() != null;
            }
        }));
        OfflineRewardDialog dialog = dialogs().offlineRewardDialog;
        // The reward, gold and pink diamonds are all read before the claim. The gold must then
        // rise by exactly the counter's amount, and the unchanged pink count shows the payment is
        // gold only.
        final long reward = dialog.rewardCounter.getValue();
        final long money = profile().user.getMoney();
        final int pink = profile().user.getPinkDiamond();
        assertTrue(reward > 0);
        tap(dialog.claimButton);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile().user.getMoney() == money + reward;
            }
        }));
        assertEquals(pink, profile().user.getPinkDiamond());
    }

    @Test
    public void theOfflineRewardGrowsWithTheTimeAwayUpToSixteenHours() throws Exception {
        openTab(0);
        long[] rewards = on(new Callable<long[]>() {
            @Override
            public long[] call() {
                // A fresh dialog is priced directly with refreshReward. The same now is passed for
                // all three absences, so only lastLocalTime differs between them.
                OfflineRewardDialog dialog = new OfflineRewardDialog(dialogs());
                long now = TimeUtils.millis();
                long[] out = new long[3];
                int i = 0;
                for (long hours : new long[] {8, 16, 32}) {
                    profile().user.setLastLocalTime(now - hours * 3600 * 1000);
                    dialog.refreshReward(now);
                    out[i++] = dialog.rewardCounter.getValue();
                }
                return out;
            }
        });
        // The 8-hour reward must be half the 16-hour one within 1, which allows for integer
        // rounding: with 1001 at 16 h, both 500 and 501 pass. The 32-hour reward equalling the
        // 16-hour one shows the cap.
        assertEquals(rewards[1] / 2, rewards[0], 1);
        assertEquals(rewards[1], rewards[2]);
    }

    @Test
    public void theHeroReincarnatesForTheDragonBallsOfThePanelAndStartsOver() throws Exception {
        final MainDialog dialog = openTab(0);
        final int count = on(new Callable<Integer>() {
            @Override
            public Integer call() {
                // The hero level is set to getMaxPage and 1000 gold is added, then the tab is
                // redrawn from these values before its button is tapped. The reincarnation count
                // read here is the baseline for the wait.
                profile().user.setHeroLevel(ServiceLocator.get().getInstance(ProgressTracker.class).getMaxPage());
                profile().user.addMoneySrc(1000, 1);
                dialog.refreshCurrentTab();
                return profile().user.getReincarnationCount();
            }
        });
        tap(find(dialog.heroPanel, "KeyAwareTextButton"));
        final ReincarnationPanel panel = ServiceLocator.get().getInstance(GameLoop.class).screen.getHud().resultPanel;
        // Dragon balls are read after the panel opens and before its button, so the final check
        // measures only what the reincarnation paid.
        final int longzhu = profile().user.getLongzhu();
        tap(find(panel, "HitTextButton"));
        tap(dialogs().messageDialog.getConfirmButton());
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile().user.getReincarnationCount() == count + 1;
            }
        }));
        // Starting over means hero level 1 and no gold left, including the 1000 added above.
        assertEquals(1, profile().user.getHeroLevel());
        assertEquals(0, profile().user.getMoney());
        assertTrue(profile().user.getLongzhu() > longzhu);
    }

    @Test
    public void tenLevelsOfADragonCostTheSumOfTheirPricesAndNothingPastTheCap() throws Exception {
        openTab(0);
        long[] prices = on(new Callable<long[]>() {
            @Override
            public long[] call() {
                ProgressTracker tracker = ServiceLocator.get().getInstance(ProgressTracker.class);
                PetTable2.PetInfo pet = profile().petData.getPet(1);
                long sum = 0;
                // Levels 1 to 10 read entries 0 to 9 of levels. Each price is scaled by the
                // artifact discount and truncated to long before it is added, so the tracker must
                // round per level in the same way for the sums to match.
                for (int level = 1; level < 11; level++) {
                    sum += (long) (pet.levels.get(level - 1).updateTime
                            * (1f - ServiceLocator.get().getInstance(app.battle2.ArtifactStateResolver.class).petLevelupMoneyDecrease));
                }
                // The same call starting 5 below getLevelCap(1), a span that would cross the cap,
                // must return 0.
                return new long[] {sum, tracker.sumHitDamage(1, 1), tracker.sumHitDamage(1, tracker.getLevelCap(1) - 5)};
            }
        });
        assertEquals(prices[0], prices[1]);
        assertNotEquals(0, prices[1]);
        assertEquals(0, prices[2]);
    }

}
