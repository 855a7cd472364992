/*
 * Takes text from the platform's text-input prompt and posts it as a SetTextRunnable2 to run on
 * the render thread; cancelling does nothing.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

class NameInputListener7 implements Input.TextInputListener {
	final OptionsPanel owner;

	NameInputListener7(OptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void input(String text) {
		Gdx.app.postRunnable(new SetTextRunnable2(this, text));
	}

	@Override
	public void canceled() {
	}
}
