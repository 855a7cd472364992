/*
 * Runnable that plays its owner dialog's open animation when run.
 */
package app.ui.dialog;

class RefreshRunnable2 implements Runnable {
	final GameDialog owner;

	RefreshRunnable2(GameDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.playOpenAnimation();
	}
}
