/*
 * Image actor that handles keys: Escape or Back stops the event and hides the score panel through
 * the overlay's screen, and any other key goes to HitImage's handling.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import app.ui2.HitImage;

class KeyBackListener extends HitImage {
	final LoadingOverlay overlay;

	KeyBackListener(LoadingOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public boolean consume(InputEvent event, int keycode) {
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			event.stop();
			this.overlay.screen.hideScorePanel();
			return true;
		}
		return super.consume(event, keycode);
	}
}
