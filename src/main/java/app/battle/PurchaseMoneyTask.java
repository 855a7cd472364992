/*
 * Reads the diamond balance from the SaveProfile when run. Below 100, it shows the
 * diamond-shortage dialog. Otherwise it calls tryPurchaseCoin with a cost of 100 and the current
 * coin amount. Only a successful purchase posts event 1007, the same code
 * BadgeService.refreshBadges sends.
 */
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
        if (ServiceLocator.get().getInstance(SaveProfile.class).user.getDiamond() < 100) {
            screen.showDiamondShortage();
        } else if (GameHelper.tryPurchaseCoin(100, GameHelper.coinPurchaseAmount(), false)) {
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        }
    }
}
