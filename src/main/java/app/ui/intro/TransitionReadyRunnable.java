/*
 * End action of the overlay fade-in; marks the transition ready for the swap.
 */
package app.ui.intro;

class TransitionReadyRunnable implements Runnable {
	final SceneTransition owner;

	TransitionReadyRunnable(SceneTransition owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.ready = true;
	}
}
