/*
 * Ends the intro. It stops and disposes the intro music if any, resolves the hero state and posts
 * event 1024. When a player name is pending, it schedules the resume chain 700 ms later.
 */
package app.ui.intro;

import app.battle.GameState;
import app.battle2.HeroStateResolver;
import app.director.EventBus;
import app.director.ServiceLocator;

class ExitSequenceRunnable implements Runnable {
	final GameplayScreen.IntroGroup owner;

	ExitSequenceRunnable(GameplayScreen.IntroGroup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.introMusic != null) {
			owner.introMusic.stop();
			owner.introMusic.dispose();
		}
		ServiceLocator.get().getInstance(HeroStateResolver.class).resolveAtLevel();
		ServiceLocator.get().getInstance(EventBus.class).post(1024, null);
		if (GameState.playerName != null) {
			owner.screen.game.getHandler().postDelayed(new PostResumeRunnable(this), 700);
		}
	}
}
