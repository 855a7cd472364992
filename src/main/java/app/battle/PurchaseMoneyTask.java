package app.battle;

import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;

/**
 * Confirmed money shortage with in-app purchases on: buys the gold coins that 100 diamonds give
 * (the amount is read when the player confirms).
 */
class PurchaseMoneyTask implements Runnable {
    final DialogManager screen;

    PurchaseMoneyTask(DialogManager screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        long amount = GameHelper.coinPurchaseAmount();
        if (profile.user.spendDiamonds(100, 2)) {
            profile.user.addMoneySrc(amount, 2);
            GameHelper.showCoinGain(amount);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_coin.mp3");
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        } else {
            screen.showDiamondShortage();
        }
    }
}
