/*
 * Confirm action for ExitDialog's exit tip: it asks libGDX to exit, then asks the platform service
 * to close the app.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.Gdx;

class ExitGameTask implements Runnable {
	final ExitDialog dialog;

	ExitGameTask(ExitDialog panel) {
		dialog = panel;
	}

	@Override
	public void run() {
		Gdx.app.exit();

		dialog.screen.game.getPlatformService().exitApp();
	}
}
