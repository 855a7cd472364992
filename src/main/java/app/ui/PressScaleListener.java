/*
 * Shrinks the button to 90% around its centre while it is pressed and returns it to normal size on
 * release.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PressScaleListener extends ClickListener {
	final ScalingButton	button;

	PressScaleListener (ScalingButton button) {
		this.button = button;
	}

	@Override
	public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
		this.button.setOrigin(this.button.getWidth()/2, this.button.getHeight()/2);
		// A group with transform off draws without its scale, so transform must be enabled before
		// scaling.
		this.button.setTransform(true);
		this.button.setScale(0.9f);
		return super.touchDown(event, x, y, pointer, button);
	}

	@Override
	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		// Scale is restored before transform is disabled.
		this.button.setScale(1f);
		this.button.setTransform(false);
		super.touchUp(event, x, y, pointer, button);
	}
}
