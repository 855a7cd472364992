/*
 * Server callback for the request sent by BossItemClickListener2. On acceptance it reaches that
 * listener's HeroVestigeDialog and calls checkReadyToStart; on rejection it does nothing.
 */
package app.ui.dialog;

import app.battle2.RecordEntry;
import app.battle.skill2.ServerManager;

class RefreshOnUpdateListener implements ServerManager.ConnectCallback {

	final BossItemClickListener2 owner;
	
	RefreshOnUpdateListener(BossItemClickListener2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void onRejected(RecordEntry obj) {
	}

	@Override
	public void onAccepted(RecordEntry obj) {
		owner.owner.checkReadyToStart();
	}

}
