/*
 * A TextButton that shrinks while pressed, through a ScalingTextButtonListener attached at
 * construction.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class ScalingTextButton extends TextButton {

	public ScalingTextButton(String text, TextButtonStyle style) {
		super(text, style);
		
		addListener(new ScalingTextButtonListener(this));
	}
}
