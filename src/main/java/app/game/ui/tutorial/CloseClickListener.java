/*
 * Closes the tutorial on any click by calling hideTutorial on the screen held by the owning
 * DragonListener.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CloseClickListener extends ClickListener {
	final DragonListener owner;

	CloseClickListener(DragonListener owner) {
		this.owner = owner;
	}

	@Override public void clicked(InputEvent event, float x, float y) {
		owner.screen.hideTutorial();
	}
}
