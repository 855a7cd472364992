/*
 * Shrinks its owner to 90% about its center while pressed. touchDown centers the origin, enables
 * transform and scales down; touchUp restores scale 1 and disables transform. Both then defer to
 * ClickListener.
 */
package app.ui2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PressScaleListener extends ClickListener {

	final PressScaleWidget owner;

	PressScaleListener(PressScaleWidget owner) {
		this.owner = owner;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// The origin is set on every press, so a resized widget still shrinks about its middle.
		this.owner.setOrigin(this.owner.getWidth() / 2, this.owner.getHeight() / 2);
		this.owner.setTransform(true);
		this.owner.setScale(.9f);

		return super.touchDown(event, x, y, pointer, button);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		this.owner.setScale(1f);
		this.owner.setTransform(false);

		super.touchUp(event, x, y, pointer, button);
	}
}
