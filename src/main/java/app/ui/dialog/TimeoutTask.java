/*
 * Charges 2000 diamonds (50 * 40) with code 12. On success it sets the profile's clearGem flag and
 * shows the gem under appraisal again, passing false to showGem.
 */
package app.ui.dialog;

import app.battle.SaveProfile;

class TimeoutTask implements Runnable {
	TimeoutTask(ConfirmClickListener2 owner, SaveProfile profile) {
		this.listener = owner;
		this.profile = profile;
	}
	
	@Override
	public void run() {
		if (profile.user.spendDiamonds(50 * 40, 12)) {
			profile.user.clearGem = true;
			listener.dialog.showGem(listener.dialog.appraisingGem, false);
		}
	}
	
	final ConfirmClickListener2 listener;
	final SaveProfile profile;
}
