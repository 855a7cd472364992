/*
 * Runnable wrapper that, when run, makes the intro group play its go tip.
 */
package app.ui.intro;

class OpenPanelRunnable implements Runnable {
	final GameplayScreen.IntroGroup owner;

	OpenPanelRunnable(GameplayScreen.IntroGroup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.playGoTip();
	}
}
