/*
 * On click while the stage is enabled, makes the main screen's existing login panel visible again;
 * it never creates one, so a null loginPanel means nothing happens.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ShowPanelClickListener extends ClickListener {
	final GameStage screen;

	ShowPanelClickListener(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (screen.enabled) {
			if (screen.game.getMainScreen().loginPanel != null) screen.game.getMainScreen().loginPanel.setVisible(true);
		}
	}
}
