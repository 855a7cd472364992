/*
 * End action of the overlay fade-out; tells the game to hide its badge.
 */
package app.ui.intro;

class TransitionDoneRunnable implements Runnable {
	final SceneTransition owner;

	TransitionDoneRunnable(SceneTransition owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.game.hideBadge();
	}
}
