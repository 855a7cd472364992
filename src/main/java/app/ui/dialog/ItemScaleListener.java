/*
 * Gives a pet item a pressed look: it shrinks to 90% while touched and returns to full size on
 * release, while ClickListener still tracks the click.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ItemScaleListener extends ClickListener {
	final PetDialog.PetItem item;
	
	final PetDialog screen;

	ItemScaleListener(PetDialog.PetItem item, PetDialog petdialog) {
		this.item = item;
		screen = petdialog;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// The origin is reset to the centre on each press, so the item shrinks toward its middle
		// and not toward its bottom-left corner.
		item.setOrigin(item.getWidth() / 2, item.getHeight() / 2);
		item.setScale(0.9f);
		
		return super.touchDown(event, x, y, pointer, button);
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		item.setScale(1f);

		super.touchUp(event, x, y, pointer, button);
	}
}
