/*
 * A click handler that closes the reward chest dialog and resumes play: it hides the owner, then
 * resets the scene manager, clears its pause and unpauses it before playing a click sound.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.GameLoop;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CloseListener extends ClickListener {
	final RewardChestDialog owner;

	CloseListener(RewardChestDialog owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		this.owner.hide();
		GameLoop loop = this.owner.game.getGame().getSceneManager();
		loop.reset();
		loop.clearPause();
		loop.unpause();
		ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
	}
}
