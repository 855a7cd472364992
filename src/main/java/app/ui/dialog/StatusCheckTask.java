/*
 * Confirmed action that calls spendDiamonds(itemId, 16). On success it adds amount fragments and
 * posts events 1016 and 1007. Otherwise the owning dialog's host shows the diamond shortage
 * message.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

class StatusCheckTask implements Runnable {
	StatusCheckTask(GemActionListener owner, SaveProfile profile, int itemId, int amount) {
		this.listener = owner;
		this.profile = profile;
		this.itemId = itemId;
		this.amount = amount;
	}
	
	@Override
	public void run() {
		if (profile.user.spendDiamonds(itemId, 16)) {
			profile.user.addFragment(amount);
			ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
			ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
		} else {
			listener.owner.host.showDiamondShortage();
		}
	}
	
	final GemActionListener listener;
	final SaveProfile profile;
	final int itemId;
	final int amount;
}
