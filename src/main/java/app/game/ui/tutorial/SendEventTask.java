/*
 * Runnable that posts event 1033 on the EventBus, carrying the stage's payload as read at run
 * time, not when the task was built.
 */
package app.game.ui.tutorial;

import app.director.EventBus;
import app.director.ServiceLocator;

class SendEventTask implements Runnable {
	final GameStage screen;

	SendEventTask(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		ServiceLocator.get().getInstance(EventBus.class).post(1033, screen.payload);
	}
}
