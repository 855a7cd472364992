package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;
import app.core.EventBus;
import app.core.ServiceLocator;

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
        // The remaining count, sound and events 1030, 1016 and 1007 update only when farm rewards
        // were collected.
        if(GameHelper.collectFarmRewards(record.time)) {
            owner.dialog.refreshRemain();
            ServiceLocator.getDefault().getInstance(MusicManager.class).playSound("sfx_purchase_coin.mp3");
            ServiceLocator.getDefault().getInstance(EventBus.class).post(1030, null);
            ServiceLocator.getDefault().getInstance(EventBus.class).post(1016, null);
            ServiceLocator.getDefault().getInstance(EventBus.class).post(1007, null);
        }
    }
}
