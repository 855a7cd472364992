/*
 * Stops and disposes the walk music, plays the dragon's skill animation once with idle queued to
 * loop after it, and plays the skill sound.
 */
package app.ui.intro;

import app.battle.MusicManager;
import app.director.ServiceLocator;

class SkillRunnable implements Runnable {
	final GameplayScreen.IntroGroup owner;

	SkillRunnable(GameplayScreen.IntroGroup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.walkMusic.stop();
		owner.walkMusic.dispose();
		owner.dragon.getAnimState().setAnimation(0, "skill", false);
		owner.dragon.getAnimState().addAnimation(0, "idle", true, 1);
		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_ts_billy.mp3");
	}
}
