/*
 * Tap handler for the intro tap area. It hides the HUD message, starts the dragon approach,
 * removes the tap area so it cannot be tapped again, and posts event 1033.
 */
package app.ui.intro;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.director.EventBus;
import app.director.ServiceLocator;

class ResumeClickListener extends ClickListener {
	final GameplayScreen.IntroGroup owner;

	ResumeClickListener(GameplayScreen.IntroGroup owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		owner.screen.game.getHud().hideMessage();
		owner.dragonApproach();
		owner.tapArea.remove();
		ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
	}
}
