/*
 * Clears the widget's started flag, then hides the game's end screen.
 */
package app.game.ui.tutorial;

class ResetTask implements Runnable {
	final TimeTravelWidget owner;

	ResetTask(TimeTravelWidget owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.started = false;
		owner.game.hideEndScreen();
	}
}
