/*
 * Confirm action for the exit tip: asks libGDX to exit, then tells the platform service to exit
 * the app.
 */
package app.ui.intro;

import com.badlogic.gdx.Gdx;

class ExitAppRunnable implements Runnable {
	final BackKeyListener owner;

	ExitAppRunnable(BackKeyListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Gdx.app.exit();
		owner.owner.game.getPlatformService().exitApp();
	}
}
