/*
 * Connect callback that passes an accepted record's time to the owner's owner's
 * checkChallengeTime; a rejected record is ignored and changes nothing.
 */
package app.ui.dialog;

import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;

class ResultCallback implements ServerManager.ConnectCallback {
    final SyncClickListener owner;

    ResultCallback(SyncClickListener syncClickListener) {
        owner = syncClickListener;
    }

    @Override
    public void onRejected(RecordEntry record) {

    }

    @Override
    public void onAccepted(RecordEntry record) {
        owner.owner.checkChallengeTime(record.time);
    }
}
