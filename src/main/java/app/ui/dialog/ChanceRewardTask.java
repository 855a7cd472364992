/*
 * spendDiamonds both checks and takes the 100 diamonds. On success, the dialog hides, its chapter
 * starts and events 1016 and 1007 are posted; otherwise the shortage notice appears through the
 * dialog's screen.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

/**
 * Confirmed extra vestige challenge on a day already played: 100 diamonds start the chapter at
 * once, a shortfall shows the diamond notice and changes nothing.
 */
class ChanceRewardTask implements Runnable {
	final VestigeDialog2 owner;
	final SaveProfile profile;

	ChanceRewardTask(VestigeDialog2 owner, SaveProfile profile) {
		this.owner = owner;
		this.profile = profile;
	}

	@Override
	public void run() {
		if (profile.user.spendDiamonds(100, 10)) {
			// The dialog is hidden before startChapter runs, so it is already gone when the
			// chapter begins.
			owner.hide();
			owner.startChapter();
			ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
			ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
		} else {
			owner.screen.showDiamondShortage();
		}
	}
}
