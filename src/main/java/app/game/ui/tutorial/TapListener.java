/*
 * Click listener holding its TimeTravelWidget owner; a click runs nothing beyond ClickListener's
 * own handling.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class TapListener extends ClickListener {
	final TimeTravelWidget owner;

	TapListener(TimeTravelWidget owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
	}
}
