/*
 * Handles back and escape key releases on the menu. An open score panel is closed first; otherwise
 * an exit confirmation may be shown, and its confirm action quits the app.
 */
package app.ui.intro;

import app.battle.Config;
import app.battle.skill2.GameHelper;

import com.badlogic.gdx.InputAdapter;

class BackKeyListener extends InputAdapter {
	final MenuScreen owner;

	BackKeyListener(MenuScreen owner) {
		this.owner = owner;
	}

	@Override
	public boolean keyUp(int keycode) {
		// back or escape key
		if (keycode == 4 || keycode == com.badlogic.gdx.Input.Keys.ESCAPE) {
			if (owner.game.getHud().isScorePanelShowing()) {
				owner.game.getHud().hideScorePanel();
			} else if (!Config.confirmExit || !owner.game.getPlatformService().isSdkReady()) {
				owner.game.getMainScreen().showConfirmTip(GameHelper.getTextSafe("tip_exit_game"), new ExitAppRunnable(this));
			}
		}
		// Returning false leaves the event unhandled, so later input processors still receive it.
		return false;
	}
}
