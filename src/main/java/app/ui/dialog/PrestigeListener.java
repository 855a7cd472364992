package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.skill2.ServerManager.ConnectCallback;
import app.battle2.RecordEntry;
import app.director.ServiceLocator;

/**
 * After the server accepts a prestige, the game loop is paused and the prestige sound plays; a
 * rejection does nothing.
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
		runnable.dialog.dialog.host.getGame().getSceneManager().setPaused(true);
		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_prestige.mp3");
	}
	
	final PrestigeRunnable3 runnable;
}
