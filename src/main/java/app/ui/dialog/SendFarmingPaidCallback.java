/*
 * Handles the server reply for sending dragons to farm. It collects offline rewards at the
 * server's record time with the flag true, where SendFarmingFreeCallback passes false; a rejection
 * does nothing.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;
import app.director.EventBus;
import app.director.ServiceLocator;

class SendFarmingPaidCallback implements ServerManager.ConnectCallback {
    final TravelOptionListener owner;

    SendFarmingPaidCallback(TravelOptionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRejected(RecordEntry record) {
    }

    @Override
    public void onAccepted(RecordEntry record) {
        // Only the success tip depends on collection; events 1030 and 1007 and the sound follow
        // every accepted reply.
        if(GameHelper.collectOfflineRewards(record.time, true)) {
            GameHelper.showTip(GameHelper.getTextSafe("tip_send_all_dragons_farming_ok"));
        }
        ServiceLocator.get().getInstance(EventBus.class).post(1030, null);
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);

        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_send_farming.mp3");
    }
}
