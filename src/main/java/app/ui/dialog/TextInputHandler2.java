/*
 * Text input listener for the real-name dialog: entered text is posted to the rendering thread to
 * fill the name field, and cancelling leaves the field as it was.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

class TextInputHandler2 implements Input.TextInputListener {
	final RealNameDialog owner;

	TextInputHandler2(RealNameDialog owner) {
		this.owner = owner;
	}

	@Override
	public void input(String text) {
		Gdx.app.postRunnable(new SetLabelTextRunnable(this, text));
	}

	@Override
	public void canceled() {

	}
}
