/*
 * Marches a hero leftward each frame until it parks at x 300, then attacks on a cooldown. Movement
 * uses the hero's combined speed and stops while the hero has a shield. Every frame, a
 * neighbouring unit is held behind this unit's left edge. An attack only fires when a neighbour
 * exists at that moment; a critical roll chooses between the critical animation and a random
 * action animation.
 */
package app.game.skill;

import com.kusoman.game.core.EventChannels;
import app.action.ActionBase;
import app.action.IdGenerator;
import com.esotericsoftware.spine.AnimationState;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle.skill2.GameHelper;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;

public class MarchAttackSkill extends ActionBase {
	public static final int skillType = IdGenerator.next();
	public float cooldown;
	public float timer;

	public MarchAttackSkill() {
		id = skillType;
	}

	@Override
	protected void onStart(Engine engine, SkillContext context, Entity entity,
			float deltaTime) {
		timer = 0;
	}

	@Override
	public void onRun(Engine engine, SkillContext context, Entity entity,
			float deltaTime) {
		final PlayerState hero = CacheRegistry.heroCache
				.get(entity);
		final Size selfPos = EventChannels.sizeMapper.get(entity);
		final RenderState body = CacheRegistry.keyCache.get(entity);

		// A negative combined speed is clamped to 0, so the hero never moves right.
		float moveSpeed = Math.max(0, hero.animSpeed + hero.bonusSpeed);
		if (hero.hasShield) {
			moveSpeed = 0;
		}

		final float posBefore = selfPos.width;
		// For example, width 310, speed 100 and delta 0.2 give 290, which is clamped to 300.
		selfPos.width = Math.max(300, selfPos.width - moveSpeed * deltaTime);
		// The hero's left edge plus a 30-unit gap. Width 400 and scale 80 give 330.
		float distToEnemy = selfPos.width - body.scale / 2;
		distToEnemy -= 30;

		final Entity neighbor = GameHelper.findNeighborTarget(entity,
				hero.level);

		// Keep the neighbour from overlapping this unit
		if (neighbor != null) {
			Size sizeB = EventChannels.sizeMapper.get(neighbor);
			sizeB.width = Math.min(sizeB.width, distToEnemy);
		}

		// Covers standing still for any reason: a shield, zero speed, or already sitting at 300.
		if (posBefore == selfPos.width) {
			final AnimationState.TrackEntry animState = body.getSlot(0);
			if (animState == null
					|| !"idle".equals(animState.getAnimation().getName())) {
				body.play(0, "idle", true);
			}
		}

		// Exact float equality holds here because Math.max returns the literal 300 once the
		// position is clamped.
		final boolean shouldAttack = selfPos.width == 300;
		if (shouldAttack) {
			// The timer only advances while parked, so the cooldown counts from arrival.
			timer += deltaTime;

			if (timer >= cooldown) {
				timer = 0;
				final String anim;
				hero.effects = GameHelper.findNeighborTarget(entity,
						hero.level);

				// The timer was already reset above, so with no neighbour the next try waits a
				// full cooldown.
				if (hero.effects != null) {
					// getDamage() + bonusCrit is used as the critical probability.
					final boolean critical = MathUtils.randomBoolean(hero.getDamage()
							+ hero.bonusCrit);

					if (critical) {
						anim = hero.criAnim;
					} else {
						anim = hero.actionAnims
								.get(MathUtils.random(hero.actionAnims.size - 1));
					}
					GameHelper.playAnimLoop(entity, anim, false, true, 2);
					hero.nextFrame();
				}
			}
		}
	}
}
