/*
 * Image widget that catches the back and escape keys to hide the owner game's icon; any other key
 * goes on to the parent HitImage handling.
 */
package app.game.ui.tutorial;

import app.ui2.HitImage;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

class BackKeyListener extends HitImage {
	final GamepadBackground owner;

	BackKeyListener(GamepadBackground owner, Drawable drawable, Scaling scaling) {
		super(drawable, scaling);
		this.owner = owner;
	}

	@Override
	public boolean consume(InputEvent event, int keycode) {
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			owner.game.hideIcon();
			// Stopping the event keeps other listeners from also acting on the same key press.
			event.stop();
			return true;
		}

		return super.consume(event, keycode);
	}
}
