/*
 * Shuts down the libGDX application, then calls exitApp on the platform service reached through
 * the HUD's game.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.Gdx;

class ExitRunnable implements Runnable {
	final MainHud dialog; ExitRunnable(MainHud dialog) { this.dialog = dialog; }
	@Override public void run() {
		Gdx.app.exit();
    	dialog.game.getGame().getPlatformService().exitApp();
	}
}
