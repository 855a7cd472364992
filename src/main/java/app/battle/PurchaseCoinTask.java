/*
 * Runs the same diamond-for-coin flow as PurchaseCoinRecordTask, but the coin amount is fixed when
 * the task is built and credited with addCoinSrc.
 */
package app.battle;

import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;

class PurchaseCoinTask implements Runnable {
    final DialogManager screen;
    /**
     * Amount credited and shown on each successful purchase.
     */
    final long reward;

    PurchaseCoinTask(DialogManager screen, long reward) {
        this.screen = screen;
        this.reward = reward;
    }

    @Override
    public void run() {
        SaveProfile user = ServiceLocator.get().getInstance(SaveProfile.class);
        // Nothing is credited or posted unless spendDiamonds returns true; false leads to the
        // shortage dialog.
        if (user.user.spendDiamonds(100, 2)) {
            user.user.addCoinSrc(reward, 2);
            GameHelper.showCoinGain(reward);
            ServiceLocator.get().getInstance(MusicManager.class)
                    .playSound("sfx_purchase_coin.mp3");
            ServiceLocator.get().getInstance(EventBus.class)
                    .post(1016, null);
            ServiceLocator.get().getInstance(EventBus.class)
                    .post(1007, null);
        } else
            screen.showDiamondShortage();
    }
}
