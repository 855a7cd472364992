/*
 * Queues message event 26 on the game loop and stops boss music. The intro music is restarted only
 * if it exists and is not already playing.
 */
package app.ui.intro;

import app.battle.MusicManager;
import app.director.ServiceLocator;
import app.event.MessageEvent;

import app.battle.GameLoop;
class ResumeMusicRunnable implements Runnable {
	final GameplayScreen.IntroGroup owner;

	ResumeMusicRunnable(GameplayScreen.IntroGroup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		MessageEvent ev = MessageEvent.obtain(26);
		ServiceLocator.get().getInstance(GameLoop.class).addHandler(ev);
		ServiceLocator.get().getInstance(MusicManager.class).stopBossMusic();
		if (owner.introMusic != null && !owner.introMusic.isPlaying()) {
			owner.introMusic.play();
		}
	}
}
