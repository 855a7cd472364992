/*
 * A TextArea that is a HitTarget: consume returns false for any event, and hit bounds come from
 * UiUtils.getBounds.
 */
package app.ui2;

import app.util.UiUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class HitTextArea extends TextArea implements HitTarget {
	public HitTextArea(String text, TextField.TextFieldStyle style) {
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
