/*
 * Handles the server reply to the prestige request sent by PrestigeTask2. On acceptance it shows
 * the HUD reward display with false and plays the prestige sound; a rejection is ignored.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;
import app.director.ServiceLocator;

class PrestigeCallback implements ServerManager.ConnectCallback {
	final PrestigeTask2 owner;

	PrestigeCallback(PrestigeTask2 owner) {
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
