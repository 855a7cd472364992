/*
 * An Image that is also a HitTarget: consume returns false for any event and state, and hit bounds
 * come from UiUtils.getBounds. The constructors pass straight to Image.
 */
package app.ui2;

import app.util.UiUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class HitImage extends Image implements HitTarget {

	public HitImage() {
		super();
	}

	public HitImage(Drawable drawable) {
		super(drawable);
	}

	public HitImage(Drawable drawable, Scaling scaling) {
		super(drawable, scaling);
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
