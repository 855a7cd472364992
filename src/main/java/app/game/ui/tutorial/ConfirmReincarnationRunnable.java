/*
 * When run, starts reincarnation on the panel that the callback's button listener belongs to,
 * exactly as CollectEggRunnable does.
 */
package app.game.ui.tutorial;

class ConfirmReincarnationRunnable implements Runnable {
	final ReincarnateTipCallback callback;
	ConfirmReincarnationRunnable(ReincarnateTipCallback obj) {
		callback = obj;
	}
	
	@Override
	public void run() {
		callback.reincarnateButton.dialog.startReincarnation();
	}
}
