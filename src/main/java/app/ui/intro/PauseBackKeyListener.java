/*
 * When back or escape is released during gameplay, opens the pause menu only if neither the HUD
 * cursor hint nor the intro group has a parent. The key is never consumed.
 */
package app.ui.intro;

import com.badlogic.gdx.InputAdapter;

class PauseBackKeyListener extends InputAdapter {
	final GameplayScreen owner;

	PauseBackKeyListener(GameplayScreen owner) {
		this.owner = owner;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (keycode == 4 || keycode == com.badlogic.gdx.Input.Keys.ESCAPE) {
			if (owner.game.getHud().cursorHint == null || !owner.game.getHud().cursorHint.hasParent()) {
				if (owner.intro == null || !owner.intro.hasParent()) {
					owner.game.getMainScreen().showPauseMenu();
				}
			}
		}
		return false;
	}
}
