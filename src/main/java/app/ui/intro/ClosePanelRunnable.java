/*
 * Runnable wrapper that, when run, makes the intro group perform its hero retreat.
 */
package app.ui.intro;

class ClosePanelRunnable implements Runnable {
	final GameplayScreen.IntroGroup owner;

	ClosePanelRunnable(GameplayScreen.IntroGroup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.heroRetreat();
	}
}
