/*
 * Closes the libGDX application, then asks the owning game's platform service to exit as well.
 */
package app.ui.intro;

import com.badlogic.gdx.Gdx;

class ExitAction implements Runnable {
	final ExitKeyListener screen;
	
	ExitAction(ExitKeyListener screen) {
		this.screen = screen;
	}
	
	@Override
	public void run() {
		Gdx.app.exit();
		this.screen.owner.game.getPlatformService().exitApp();
	}
}
