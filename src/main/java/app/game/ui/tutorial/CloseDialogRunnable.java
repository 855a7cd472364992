/*
 * Clears the panel's transitioning flag and detaches the panel from its parent, then posts event
 * 1033 with a null payload on the event bus.
 */
package app.game.ui.tutorial;

import app.director.EventBus;
import app.director.ServiceLocator;

class CloseDialogRunnable implements Runnable {
	final ReincarnationPanel dialog;
	CloseDialogRunnable(ReincarnationPanel dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.transitioning = false;
		dialog.remove();
		ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
	}
}
