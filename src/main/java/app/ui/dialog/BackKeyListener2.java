/*
 * Closes the owning reward chest dialog when the back key is released and reports the event as
 * handled; any other key falls through to the default InputListener behaviour.
 */
package app.ui.dialog;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class BackKeyListener2 extends InputListener {

	final RewardChestDialog owner;
	BackKeyListener2(RewardChestDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean keyUp(InputEvent event, int keycode) {
		if (keycode == Keys.BACK) {
			owner.hide();
			return true;
		}
		return super.keyUp(event, keycode);
	}
}
