/*
 * Connects a server reply to the owner's owner: an accepted record calls checkReadyToStart, and a
 * rejected one is ignored.
 */
package app.ui.dialog;

import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;

/**
 * Server callback for the boss item request (5); only an accepted reply starts the reward fight.
 */
class StatsRefreshCallback implements ServerManager.ConnectCallback {
    final BossItemClickListener owner;

    StatsRefreshCallback(BossItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRejected(RecordEntry record) {
    }

    @Override
    public void onAccepted(RecordEntry record) {
        // Reaches two objects up, through BossItemClickListener to its own owner, to make the
        // start check.
        owner.owner.checkReadyToStart();
    }
}
