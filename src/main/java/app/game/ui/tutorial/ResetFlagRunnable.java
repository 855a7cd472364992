/*
 * When run, clears the panel's transitioning flag without removing the panel.
 */
package app.game.ui.tutorial;

class ResetFlagRunnable implements Runnable {
	final ReincarnationPanel dialog;
	ResetFlagRunnable(ReincarnationPanel dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.transitioning = false;
	}
}
