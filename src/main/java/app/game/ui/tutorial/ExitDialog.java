/*
 * Key handler on a label. Back or Escape opens a confirm tip whose accept action, ExitGameTask,
 * quits the app. Center or Enter, only while the stage is enabled, removes the HUD menu panel and
 * posts event 1032 or 1024 with no payload, depending on flag 64. Every other key, and Center or
 * Enter while the stage is disabled, goes to HitLabel's own handling.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.battle.Flags;
import app.battle.skill2.GameHelper;
import app.ui2.HitLabel;
import app.director.EventBus;
import app.director.ServiceLocator;

class ExitDialog extends HitLabel {
	final GameStage screen;

	ExitDialog(GameStage screen, CharSequence text, Label.LabelStyle style) {
		super(text, style);
		this.screen = screen;
	}

	@Override
	public boolean consume(InputEvent event, int keycode) {
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
			// Stopping and handling the event keeps other listeners from also acting on the same
			// back key.
			event.stop();
			event.handle();

			screen.game.getMainScreen().showConfirmTip(GameHelper.getTextSafe("tip_exit_game"), new ExitGameTask(this));
			return true;
		}

		if (keycode == Input.Keys.DPAD_CENTER || keycode == Input.Keys.ENTER) {
			if (screen.enabled) {
				screen.game.getHud().getMenuPanel().remove();

				// Flag 64 unset posts 1032; flag 64 set posts 1024.
				if (!Flags.hasFlag(64)) {
					ServiceLocator.get().getInstance(EventBus.class).post(1032, null);
				} else {
					ServiceLocator.get().getInstance(EventBus.class).post(1024, null);
				}

				return true;
			}
		}

		return super.consume(event, keycode);
	}
}
