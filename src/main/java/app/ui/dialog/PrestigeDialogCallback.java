/*
 * Same reply handling as PrestigeCallback, but owned by a PrestigeTask3. Acceptance shows the HUD
 * reward with false and plays the prestige sound, and rejection does nothing.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;
import app.director.ServiceLocator;

class PrestigeDialogCallback implements ServerManager.ConnectCallback {
	final PrestigeTask3 owner;

	PrestigeDialogCallback(PrestigeTask3 owner) {
		this.owner = owner;
	}

	@Override
	public void onAccepted(RecordEntry serverRecord) {
		owner.owner.owner.host.getGame().getHud().showReward(false);
		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_prestige.mp3");
	}

	@Override
	public void onRejected(RecordEntry serverRecord) {
	}
}
