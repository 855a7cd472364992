/*
 * Passes the server's answer to a redeem request back to the menu listener that sent it.
 */
package app.ui.dialog;

import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;

/**
 * Server callback for the courage wand redeem (request 7, param1 1); an acceptance gives the wand
 * at once, a rejection does nothing.
 */
class RedeemCallback implements ServerManager.ConnectCallback {
    final MenuClickListener owner;

    RedeemCallback(MenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRejected(RecordEntry record) {
    }

    @Override
    public void onAccepted(RecordEntry record) {
        // Goes through the listener to its own owner, which grants the wand; the record is not
        // read in either case.
        owner.owner.grantWand();
    }
}
