/*
 * Calls onConfirm on the owning NewVersionDialog for every click on whatever actor it is attached
 * to.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ScrollTopClickListener extends ClickListener {
	final NewVersionDialog owner;
	ScrollTopClickListener(NewVersionDialog dialog) {
		owner =dialog;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		owner.onConfirm();
	}
}
