/*
 * Background click handler on the credits screen. Clicks are ignored until the credits text has
 * finished typing; after that, each click queues message event 26 on the game loop and posts event
 * 1075.
 */
package app.ui.intro;

import app.battle.GameLoop;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.event.MessageEvent;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class StartClickListener2 extends ClickListener {
	final CreditsScreen.CreditsTextGroup owner;
	final CreditsScreen screen;

	StartClickListener2(CreditsScreen.CreditsTextGroup owner, CreditsScreen screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (owner.finished) {
			MessageEvent ev = MessageEvent.obtain(26);
			ServiceLocator.get().getInstance(GameLoop.class).addHandler(ev);
			ServiceLocator.get().getInstance(EventBus.class).post(1075, null);
		}
	}
}
