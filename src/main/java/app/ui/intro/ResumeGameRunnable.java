/*
 * Last step of the intro exit chain. It shows the pending player name as a toast, clears it so the
 * exit sequence skips this chain later, marks the intro as seen and posts event 1007.
 */
package app.ui.intro;

import app.battle.GameState;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

class ResumeGameRunnable implements Runnable {
	final PostResumeRunnable owner;

	ResumeGameRunnable(PostResumeRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.owner.screen.game.getHud().showToast(GameState.playerName);
		GameState.playerName = null;
		ServiceLocator.get().getInstance(SaveProfile.class).user.introSeen = true;
		ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
	}
}
