/*
 * Server callback for a prestige request: acceptance shows the reward on the HUD, reached through
 * the owner chain, and plays the prestige sound; rejection does nothing.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;
import app.director.ServiceLocator;

class PrestigeSoundListener implements ServerManager.ConnectCallback {
    final PrestigeRunnable owner;

    PrestigeSoundListener(PrestigeRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAccepted(RecordEntry entry) {
        owner.owner.parent.host.getGame().getHud().showReward(true);
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_prestige.mp3");
    }

    @Override
    public void onRejected(RecordEntry entry) {

    }
}
