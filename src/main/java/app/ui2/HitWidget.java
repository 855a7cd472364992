/*
 * A ShadedImage that is a HitTarget: consume returns false for any event, and hit bounds come from
 * UiUtils.getBounds.
 */
package app.ui2;

import app.ui.ShadedImage;
import app.util.UiUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class HitWidget extends ShadedImage implements HitTarget {

	public HitWidget(Drawable drawable) {
		super(drawable);
	}

	@Override
	public boolean consume(InputEvent event, int state) {
		return false;
	}

	@Override
	public Rectangle getHitBounds() {
		return UiUtils.getBounds(this);
	}
}
