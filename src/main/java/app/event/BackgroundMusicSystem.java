/*
 * A timed action that plays a music track at its start, if the music manager has music enabled,
 * and destroys its owning entity once its elapsed time passes duration. On reset it stops and
 * drops the track, so a pooled instance starts clean.
 */
package app.event;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.MusicManager;
import app.director.ServiceLocator;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;

import com.badlogic.gdx.audio.Music;

public class BackgroundMusicSystem extends ActionBase {
	public static final int typeId = IdGenerator.next();

	public float duration;
	public Music music;

	private float timer;

	public BackgroundMusicSystem () {
		id = typeId;
	}

	@Override
	protected void onStart (Engine world, SkillContext context, Entity entity, float delta) {
		// The timer is zeroed here so that a reused instance counts from zero.
		timer = 0.0F;

		MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
		if (musicManager.isMusicEnabled()) {
			music.setVolume(musicManager.getMusicVolume());
			music.play();
		}
	}

	@Override
	public void onRun (Engine world, SkillContext context, Entity entity, float delta) {
		timer += delta;
		// The test is strict. With duration 2.0 and steps of 0.5, the entity survives the frame
		// where the timer reaches exactly 2.0 and is destroyed one step later.
		if (timer > duration) {
			entity.destroy();
		}
	}

	@Override
	public void reset () {
		super.reset();
		if (music != null) {
			music.stop();
			music = null;
		}
	}
}
