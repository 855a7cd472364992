/*
 * On click, opens the main screen's login panel, but only while the stage's enabled flag is set.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class OpenPanelClickListener extends ClickListener {
	final GameStage screen;

	OpenPanelClickListener(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (screen.enabled) {
			screen.game.getMainScreen().showLoginPanel();
		}
	}
}
