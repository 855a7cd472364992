package app.game.ui.tutorial;

import app.ui2.HitImage;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Image that turns the back key into an exit prompt.
 */
class BackKeyListener2 extends HitImage {
	final MainHud menu;
	final MainHud.ResourceBar owner;
	BackKeyListener2(MainHud.ResourceBar owner, Drawable drawable, MainHud menu) {
		super(drawable);
		this.owner = owner;
		this.menu = menu;
	}
	
	@Override
	public boolean consume(InputEvent event, int keycode) {
		// Escape is handled the same way as BACK. The event is stopped so no other listener
		// also reacts to it.
		if( keycode==Keys.BACK || keycode==Keys.ESCAPE) {
			event.stop();
			menu.showExitTip();
			return true;
		}
		return super.consume(event, keycode);
	}
}
