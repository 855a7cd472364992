/*
 * Label that closes the tutorial from the keyboard: its consume hook handles back, escape, D-pad
 * center and enter by hiding the tutorial through its DragonListener's screen.
 */
package app.game.ui.tutorial;

import app.ui2.HitLabel;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

class DismissKeyLabel extends HitLabel {

	final DragonListener owner;

	DismissKeyLabel(DragonListener owner, CharSequence charSequence, Label.LabelStyle labelStyle) {
		super(charSequence, labelStyle);
		this.owner = owner;
	}

	@Override public boolean consume(InputEvent event, int keycode) {
		switch (keycode) {
		case Keys.BACK:
		case Keys.ESCAPE:
		case Keys.DPAD_CENTER:
		case Keys.ENTER:
			owner.screen.hideTutorial();
			return true;
		}
		// Any other key falls through to HitLabel's own handling.
		return super.consume(event, keycode);
	}
}
