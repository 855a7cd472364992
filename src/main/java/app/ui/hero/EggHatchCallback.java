/*
 * Server callback for an egg hatch. On acceptance it removes the chapter's egg slot and, when the
 * removed value was positive, plays the reward effect with the values chosen before the request.
 * Rejection does nothing.
 */
package app.ui.hero;

import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;

class EggHatchCallback implements ServerManager.ConnectCallback {
    final int eggType;
    final int bonusType;
    final int slot;
    final int amount;
    final HatchRunnable owner;

    EggHatchCallback(HatchRunnable owner, int slot,
                     int eggType, int bonusType, int amount) {
        this.owner = owner;
        this.slot = slot;
        this.eggType = eggType;
        this.bonusType = bonusType;
        this.amount = amount;
    }

    @Override
    public void onRejected(RecordEntry entry) {
    }

    @Override
    public void onAccepted(RecordEntry entry) {
        boolean added = owner.gameData.user.chapterEgg.remove(slot, 0)>0;
        if (added) {
            owner.owner.panel.playRewardEffect(eggType, bonusType, amount);
        }
    }
}
