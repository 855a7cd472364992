/*
 * When run, starts reincarnation on the panel reached through the callback's button listener.
 */
package app.game.ui.tutorial;

class CollectEggRunnable implements Runnable {
	final ReincarnateTipCallback callback;
	CollectEggRunnable(ReincarnateTipCallback obj) {
		callback = obj;
	}
	
	@Override
	public void run() {
		callback.reincarnateButton.dialog.startReincarnation();
	}
}
