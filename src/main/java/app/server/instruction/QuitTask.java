/*
 * Sleeps for one second on its own thread, then posts an ExitTask built with this task to the
 * render thread.
 */
package app.server.instruction;

import com.badlogic.gdx.Gdx;

/**
 * The server's "quit" instruction: runs on its own thread, gives the reply that carried it time
 * to be handled, then closes the application on the render thread (ExitTask).
 */
class QuitTask implements Runnable {
	final QuitInstruction owner;

	QuitTask(QuitInstruction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interrupt cuts the wait short and keeps the thread's interrupt flag set; the exit
			// is still posted.
			Thread.currentThread().interrupt();
		}
		Gdx.app.postRunnable(new ExitTask(this));
	}
}
