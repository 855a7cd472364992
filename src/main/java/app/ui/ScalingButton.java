/*
 * A Button that shrinks while pressed. The single-drawable constructor attaches
 * PressScaleListener, and the three-drawable constructor attaches PressScaleAltListener.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ScalingButton extends Button {

	public ScalingButton(Drawable up) {
		super(up);
		
		addListener(new PressScaleListener(this));
	}
	
	public ScalingButton(Drawable up, Drawable down, Drawable checked) {
		super(up, down, checked);
		
		addListener(new PressScaleAltListener(this));
	}
}
