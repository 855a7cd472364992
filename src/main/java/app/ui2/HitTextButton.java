/*
 * A ScalingTextButton that is a HitTarget: consume returns false for any event, and hit bounds
 * come from UiUtils.getBounds on the actor.
 */
package app.ui2;

import app.ui.ScalingTextButton;
import app.util.UiUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class HitTextButton extends ScalingTextButton implements HitTarget {

	public HitTextButton(String text, TextButton.TextButtonStyle style) {
		super(text, style);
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
