/*
 * Finishes the widget's travel, then plays its success sound at the sfx volume, only when sound is
 * enabled.
 */
package app.game.ui.tutorial;

import app.battle.MusicManager;
import app.director.ServiceLocator;

class SoundPlayTask implements Runnable {
	final TimeTravelWidget owner;

	SoundPlayTask(TimeTravelWidget owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.finishTravel();

		MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
		if (musicManager.isSoundEnabled()) {
			owner.successSound.play(musicManager.getSfxVolume());
		}
	}
}
