/*
 * Receives the text entered in the platform input dialog and hands it to a NameInputTask.
 * Cancelling the dialog leaves the field unchanged.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

class NameInputListener2 implements Input.TextInputListener {

	NameInputListener2(RealNameDialog owner) {
		this.owner = owner;
	}

	final RealNameDialog owner;
	@Override
	public void canceled() {
	}

	@Override
	public void input(String text) {
		
		// apply the entered text on the render thread
		Gdx.app.postRunnable(new NameInputTask(this, text));
	}

}
