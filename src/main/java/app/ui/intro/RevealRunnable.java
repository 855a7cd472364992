/*
 * Reveals the intro hero: it makes the hero transparent, fades it in over one second and places it
 * near the screen center. It then shows the cure tip and tap area, turns vibration off and posts
 * event 1033.
 */
package app.ui.intro;

import app.battle.GameState;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.kusoman.game.core.ScreenConfig;

class RevealRunnable implements Runnable {
	final GameplayScreen.IntroGroup owner;

	RevealRunnable(GameplayScreen.IntroGroup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.hero.getColor().a = 0;
		owner.hero.addAction(Actions.fadeIn(1));
		owner.hero.setPosition((ScreenConfig.width - owner.hero.getWidth()) / 2, (ScreenConfig.height - owner.hero.getWidth()) / 2);
		owner.cureTip.setVisible(true);
		owner.tapArea.setVisible(true);
		GameState.vibrationOn = false;
		ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
	}
}
