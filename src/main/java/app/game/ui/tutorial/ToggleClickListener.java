/*
 * Click handler for the battle HUD's pause button. It always plays the click sound, then does
 * nothing while BattleState.hintShown is set. Otherwise a paused scene posts 1012 to the stage
 * manager, and a running scene opens the pause menu.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.battle.MusicManager;
import app.battle2.BattleState;
import app.director.ServiceLocator;

class ToggleClickListener extends ClickListener {
	final BattleHud panel;

	ToggleClickListener(BattleHud panel) {
		this.panel = panel;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor listener = event.getListenerActor();
		BattleState state = ServiceLocator.get().getInstance(BattleState.class);

		ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

		// The sound plays before this check, so clicks during a hint still give audio feedback.
		if (state.hintShown) {
			return;
		}

		if (listener == panel.pauseButton) {
			if (panel.controller.getGame().getSceneManager().isPaused()) {
				panel.controller.getGame().getStageManager().post(1012, null);
			} else {
				panel.controller.getGame().getMainScreen().showPauseMenu();
			}
		} else {
			Button button = panel.actionButton;
		}
	}
}
