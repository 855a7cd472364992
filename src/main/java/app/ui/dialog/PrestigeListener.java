package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.skill2.ServerManager.ConnectCallback;
import app.battle2.RecordEntry;
import app.director.ServiceLocator;

/**
 * After the server accepts an advanced prestige, the promotion effect plays (paid in pink diamonds)
 * with the prestige sound; a rejection does nothing.
 */
class PrestigeListener implements ConnectCallback {
	PrestigeListener(PrestigeRunnable3 owner) {
		this.runnable = owner;
	}
	
	@Override
	public void onRejected(RecordEntry record) {
		
	}
	
	@Override
	public void onAccepted(RecordEntry record) {
		runnable.dialog.dialog.host.getGame().getHud().showReward(true);
		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_prestige.mp3");
	}
	
	final PrestigeRunnable3 runnable;
}
