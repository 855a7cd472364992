/*
 * Click listener that closes the IapDialog it was built with. It is attached to that dialog's
 * confirm button, so confirming only hides the dialog.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CloseClickListener3 extends ClickListener {
	final IapDialog dialog;

	CloseClickListener3(IapDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		dialog.hide();
	}
}
