/*
 * Ends the application through Gdx.app.exit when run.
 */
package app.server.instruction;

import com.badlogic.gdx.Gdx;

class ExitTask implements Runnable {
	final QuitTask owner;

	ExitTask(QuitTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Gdx.app.exit();
	}
}
