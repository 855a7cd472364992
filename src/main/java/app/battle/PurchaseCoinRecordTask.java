/*
 * Trades diamonds for coins: when spendDiamonds(100, 2) returns true it credits a
 * GameHelper-computed amount, shows the gain, plays the purchase sound and posts events 1016 and
 * 1007; otherwise it shows the diamond shortage.
 */
package app.battle;

import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;

class PurchaseCoinRecordTask implements Runnable {
    final DialogManager screen;

    PurchaseCoinRecordTask(DialogManager screen) { this.screen = screen; }

    @Override
    public void run() {
        SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
        if (save.user.spendDiamonds(100, 2)) {
            // The amount is computed at run time and credited through addMoneySrc, not addCoinSrc
            // as in PurchaseCoinTask.
            long value = GameHelper.coinPurchaseAmount();
            save.user.addMoneySrc(value, 2);
            GameHelper.showCoinGain(value);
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
