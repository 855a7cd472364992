/*
 * Gives press feedback by shrinking the button to 90% about its centre on touch down and restoring
 * full size on touch up.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PressScaleAltListener extends ClickListener {
	
	final ScalingButton	button;

	PressScaleAltListener (ScalingButton button) {
		this.button = button;
	}

	@Override
	public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
		// The origin is recomputed on each press, so it matches the button's current size.
		this.button.setOrigin(this.button.getWidth()/2, this.button.getHeight()/2);
		this.button.setTransform(true);
		this.button.setScale(0.9f);
		return super.touchDown(event, x, y, pointer, button);
	}

	@Override
	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		this.button.setScale(1f);
		// Transform is switched off again once the scale is back to 1.
		this.button.setTransform(false);
		super.touchUp(event, x, y, pointer, button);
	}
}
