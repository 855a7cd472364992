/*
 * Handles the server reply for a coin purchase started from a TravelOptionListener; a rejection
 * does nothing.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;
import app.director.EventBus;
import app.director.ServiceLocator;

class PurchaseCoinCallback implements ServerManager.ConnectCallback {
    final TravelOptionListener owner;

    PurchaseCoinCallback(TravelOptionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRejected(RecordEntry record) {
    }

    @Override
    public void onAccepted(RecordEntry record) {
        // Rewards are collected at the server's record time. Only when that succeeds are the
        // owner's dialog stats refreshed, a sound played and events 1030, 1016 and 1007 posted.
        if(GameHelper.collectFarmRewards(record.time)) {
            owner.dialog.refreshStats();
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_coin.mp3");
            ServiceLocator.get().getInstance(EventBus.class).post(1030, null);
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        }
    }
}
