/*
 * Runnable wrapper that, when run, makes the intro group fade out and exit.
 */
package app.ui.intro;

class ResetRunnable implements Runnable {
	final GameplayScreen.IntroGroup owner;

	ResetRunnable(GameplayScreen.IntroGroup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.fadeOutAndExit();
	}
}
