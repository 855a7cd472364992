/*
 * Runnable whose run does nothing; the loading screen keeps one as a no-op task.
 */
package app.ui.intro;

class EmptyRunnable implements Runnable {
	final LoadingScreen owner;

	EmptyRunnable(LoadingScreen owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
	}
}
