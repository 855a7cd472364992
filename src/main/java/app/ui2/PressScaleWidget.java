/*
 * A ScalingButton that shrinks while pressed through the PressScaleListener added in its
 * constructor. It acts as a HitTarget whose consume returns false and whose bounds come from
 * UiUtils.getBounds.
 */
package app.ui2;

import app.ui.ScalingButton;
import app.util.UiUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class PressScaleWidget extends ScalingButton implements HitTarget {

	public PressScaleWidget(Drawable up) {
		super(up);

		this.addListener(new PressScaleListener(this));
	}

	@Override
	public boolean consume(InputEvent event, int state) {
		return false;
	}

	@Override
	public Rectangle getHitBounds() {
		return UiUtils.getBounds((Actor) this);
	}
}
