/*
 * A Label that is a HitTarget, returning false from consume and taking its hit bounds from
 * UiUtils.getBounds.
 */
package app.ui2;

import app.util.UiUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class HitLabel extends Label implements HitTarget {

	public HitLabel(CharSequence text, LabelStyle style) {
		super(text, style);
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
