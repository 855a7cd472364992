/*
 * Covers area with smoke puff sprites for duration and runs a pulse every 0.3 s. Each pulse gives
 * every alien whose position lies in area a damage-reduction effect and every defender in area an
 * add-damage effect. Each effect lasts 0.4 s, longer than the pulse gap, so it is renewed before
 * it runs out. The puffs belong to this skill: onStart and reset destroy any that remain. During
 * the final second the puffs fade, and then the entity is destroyed.
 */
package app.game.skill;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.skill.EffectFactory;
import app.battle.skill2.GameHelper;
import app.component.AnimationState;
import app.component.Size;
import app.component.SpriteConfig;
import ecs.Engine;
import ecs.Entity;
import app.systems.SkillContext;

public class PurpleSmokeSkill extends ActionBase {

	public static final int skillType = IdGenerator.next();
	/**
	 * Tested against Size.width and height as x and y.
	 */
	public Rectangle area = new Rectangle();
	public float reduction;
	public int count;
	public float addDamage;
	public float duration;
	private Array<Entity> puffs = new Array<Entity>();
	private float elapsed;
	private float pulseTimer;

	public PurpleSmokeSkill() {
		id = skillType;
	}

	/**
	 * Destroys every puff entity before forgetting them, so none stay on screen.
	 */
	private void releasePuffs() {
		for (int i = 0, size = puffs.size; i < size; i++) {
			puffs.get(i).destroy();
		}
		puffs.clear();
	}

	@Override
	protected void onStart(Engine engine, SkillContext context, Entity entity,
			float deltaTime) {
		elapsed = 0;
		pulseTimer = 0;

		releasePuffs();

		// The grid starts at least 50 in from the left, and its width is capped at the screen
		// width minus 50.
		float startX = Math.max(50, area.x);
		float areaWidth = Math.min(ScreenConfig.width - 50, area.width);

		// A 6x4 grid of smoke puffs plus one random puff per column
		for (int i = 0; i < 6; ++i) {
			for (int j = 0; j < 4; ++j) {
				// x = 40 + startX + column * areaWidth / 6 and y = area.y + row * area.height / 4.
				// With area x 0 and width 600, column 2 lands at 40 + 200 + 50 = 290.
				Entity puff = ActorFactory.createSimpleSprite(engine,
						40 + (areaWidth / 6.0f * i + startX),
						area.y + j * area.height / 4, "purplesmoke",
						170, 182,
						18);
				AnimationState state = engine
						.obtain(AnimationState.class);
				// A random start time keeps the puffs from animating in step.
				state.stateTime = MathUtils.random();
				puff.add(state);

				puffs.add(puff);
				EventChannels.spriteConfigMapper.get(puff).alpha = 0.4f;
			}

			// Bounds come from area.x itself rather than the clamped startX, inset by 40 on the
			// left and 80 on the right.
			Entity puff = ActorFactory.createSimpleSprite(engine,
					MathUtils.random(area.x + 40, area.x + area.width - 80),
					MathUtils.random(area.y + 20, area.y + area.height - 60),
					"purplesmoke", 170, 182,
					18);
			AnimationState state = engine
					.obtain(AnimationState.class);
			state.stateTime = MathUtils.random();
			puff.add(state);
			puffs.add(puff);
			EventChannels.spriteConfigMapper.get(puff).alpha = 0.4f;
		}
	}

	@Override
	public void onRun(Engine engine, SkillContext context, Entity entity,
			float deltaTime) {
		elapsed += deltaTime;
		pulseTimer += deltaTime;

		// Fires only after more than 0.3 s, and the timer restarts from zero, so any overshoot is
		// dropped.
		if (pulseTimer > 0.3f) {
			pulseTimer = 0;
			Size pos;
			for (int i = 0, size = CacheRegistry.alien.size(); i < size; i++) {
				Entity target = CacheRegistry.alien.get(i);
				pos = EventChannels.sizeMapper.get(target);

				if (area.contains(pos.width, pos.height)) {
					GameHelper.applyAction(engine, target,
							EffectFactory.createSplashEffect(reduction, 0.4f,
									"buff_reduce_dmg"));
				}
			}

			for (int i = 0, size = CacheRegistry.defender.size(); i < size; i++) {
				Entity target = CacheRegistry.defender.get(i);
				pos = EventChannels.sizeMapper.get(target);

				if (area.contains(pos.width, pos.height)) {
					GameHelper.applyAction(engine, target,
							EffectFactory.createLabelEffect(addDamage, 0.4f,
									"buff_add_dmg"));
				}
			}
		}

		// Fade the puffs out during the last second
		if (elapsed + 1 > duration) {
			// t climbs from 0 to 1 over the last second and is then eased. With 0.5 s left, t =
			// 0.5, pow2Out gives 0.75, and alpha is (1 - 0.75) * 0.4 = 0.1.
			float t = Math.max(0, 1 - (duration - elapsed));
			t = Interpolation.pow2Out.apply(t);
			for (int i = 0, size = puffs.size; i < size; ++i) {
				final Entity puffEntity = puffs.get(i);
				SpriteConfig flip = EventChannels.spriteConfigMapper
						.get(puffEntity);
				flip.alpha = (1.0f - t) * 0.4f;
			}
		}

		if (elapsed > duration) {
			entity.destroy();
		}
	}

	@Override
	public void reset() {
		super.reset();
		// Destroys the puffs along with the rest of the reset.
		releasePuffs();
	}
}
