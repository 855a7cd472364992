/*
 * Server callback: an accepted request makes the EggPurchasePanel process its requirement, and a
 * rejected one is ignored.
 */
package app.ui.dialog;

import app.battle2.RecordEntry;
import app.battle.skill2.ServerManager;

class RefreshCallback implements ServerManager.ConnectCallback {
    final EggPurchasePanel owner;
    RefreshCallback(EggPurchasePanel owner) { this.owner = owner; }

    @Override
    public void onRejected(RecordEntry entry) { }

    @Override
    public void onAccepted(RecordEntry entry) { owner.processRequirement(); }
}
