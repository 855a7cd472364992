/*
 * Plays a summoning effect in three stages: the sprite fades in over 0.4 seconds, spins with
 * growing speed for 2 seconds, then fades out over 0.4 seconds before the owning entity is
 * destroyed. At the end of the spin, while the battle is active, it adds time through
 * LaneController for wave id 100 and otherwise speeds up WaveController.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.MusicManager;
import app.battle2.BattleState;
import app.battle3.LaneController;
import app.battle3.WaveController;
import app.component.SpriteConfig;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;
import app.director.ServiceLocator;

public class SummonAction extends ActionBase {

	public static final int typeId = IdGenerator.next();

	public float spawnX;
	public float spawnY;

	int state;
	float timer;
	float spinSpeed;
	Entity effect;

	public SummonAction() {
		this.id = typeId;
	}

	/**
	 * The effect sprite is owned here; onStart and reset both clear it, so a restarted or reset
	 * action leaves no stray sprite.
	 */
	private void clearEffect() {
		if (effect != null) {
			effect.destroy();
			effect = null;
		}
	}

	@Override
	protected void onStart(Engine engine, SkillContext ctx, Entity squid, float dt) {

		timer = 0f;
		spinSpeed = 0f;

		clearEffect();
		effect = ActorFactory.createSimpleSprite(engine, spawnX, spawnY, "sprite_summon", 227, 223, 34);
		SpriteConfig s = EventChannels.spriteConfigMapper.get(effect);
		s.alpha = 0f;
		state = 0;
		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_twine_space.mp3");
	}

	@Override
	public void onRun(Engine engine, SkillContext ctx, Entity squid, float dt) {
		timer += dt;

		SpriteConfig s = EventChannels.spriteConfigMapper.get(effect);
		s.rotation += spinSpeed * dt;
		switch (state) {
		case 0: {
			float alpha = timer / 0.4f;
			if (alpha < 1f) {
				s.alpha = alpha;
			} else {
				timer = 0f;
				s.alpha = 1f;
				state = 1;
			}
		}
			break;

		case 1: {
			// Rotation speed rises by 720 each second, reaching about 1440 by the end of the
			// 2-second spin.
			spinSpeed += 720f * dt;

			if (timer >= 2f) {
				timer = 0f;
				state = 2;
				// This local named state shadows the field, which was already set to 2 above.
				BattleState state = ServiceLocator.get().getInstance(BattleState.class);
				if (state.active) {
					if (state.currentWave.id == 100) {
						LaneController l = engine.getSystem(LaneController.class);
						l.addTime();
					} else {

						WaveController waveController = engine.getSystem(WaveController.class);
						waveController.speedUp();
					}
				}
			}
		}
			break;
		case 2: {
			float alpha = timer / 0.4f;
			if (alpha < 1f) {
				s.alpha = 1f - alpha;
			} else {
				s.alpha = 0f;
				squid.destroy();
			}

		}
			break;
		}

	}

	@Override
	public void reset() {
		super.reset();
		clearEffect();
	}

}
