package app.ui.intro;

import app.battle.GameState;
import app.battle2.HeroStateResolver;
import app.core.EventBus;
import app.core.ServiceLocator;

/**
 * Ends the intro: releases its music, resolves hero state and dispatches event 1024.
 */
class ExitSequenceRunnable implements Runnable {
	final BattleIntroScreen.IntroGroup owner;

	ExitSequenceRunnable(BattleIntroScreen.IntroGroup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.introMusic != null) {
			owner.introMusic.stop();
			owner.introMusic.dispose();
		}
		ServiceLocator.instance().getInstance(HeroStateResolver.class).resolveAtLevel();
		ServiceLocator.instance().getInstance(EventBus.class).dispatch(1024, null);
		// The delayed toast chain is scheduled only when a player name is pending, 700 ms later.
		if (GameState.playerName != null) {
			owner.screen.game.getViewport().postDelayed(new PostResumeRunnable(this), 700);
		}
	}
}
