/*
 * Shrinks an enabled text button to 90% about its centre while it is touched, and restores its
 * size on release.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ScalingTextButtonListener extends ClickListener {
	final ScalingTextButton	button;

	ScalingTextButtonListener (ScalingTextButton button) {
		this.button = button;
	}

	@Override
	public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
		// Disabled buttons keep their normal size.
		if(this.button.isDisabled()) return super.touchDown(event, x, y, pointer, button);
		// Transform is enabled first, because a group with transform off draws without applying
		// its scale.
		this.button.setTransform(true);
		this.button.setOrigin(this.button.getWidth()/2, this.button.getHeight()/2);
		this.button.setScale(.9f);
		return super.touchDown(event, x, y, pointer, button);
	}

	@Override
	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		// This also runs for disabled buttons. Since they were never scaled, setting the scale to
		// 1 leaves them unchanged.
		this.button.setScale(1f);
		this.button.setTransform(false);
		super.touchUp(event, x, y, pointer, button);
	}
}
