/*
 * A scene2d Button that is also a HitTarget: consume returns false for any event, and getHitBounds
 * returns what UiUtils.getBounds computes for this actor. All three constructors pass straight to
 * Button.
 */
package app.ui2;

import app.util.UiUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class HitButton extends Button implements HitTarget {

	public HitButton(ButtonStyle style) {
		super(style);
	}

	public HitButton(Drawable up, Drawable down, Drawable checked) {
		super(up, down, checked);
	}

	public HitButton(Drawable up) {
		super(up);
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
