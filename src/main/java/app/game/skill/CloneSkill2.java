/*
 * Runs a temporary clone that hunts and hits enemies for a fixed time. onStart must run first
 * because it caches the entity's Size and RenderState in position and body, which every later step
 * reads. Each onRun frame waits out a 0.4-second hidden start, then picks the nearest entity in
 * targetGroup, walks toward it along x, and attacks when the cooldown and range both allow. An
 * attack plays a random animation, may drop an item or heal, and enqueues a damage message. Over
 * its last three seconds the clone flickers, and its entity is destroyed once duration passes.
 */
package app.game.skill;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;
import app.action.ActionBase;
import app.action.IdGenerator;
import com.esotericsoftware.spine.AnimationState;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.BattleState;
import app.battle.state.RenderState;
import app.battle.skill2.GameHelper;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import game.track.TrackState;
import com.badlogic.gdx.math.MathUtils;

public class CloneSkill2 extends ActionBase {

	public static final int skillType = IdGenerator.next();
	public float attackInterval;
	public long damage;
	public float duration;
	public float speed;
	public int targetGroup;
	private float attackTimer;
	private float elapsed;
	private boolean idling;
	private Size position;
	private RenderState body;
	private Entity target;
	/**
	 * Every movement branch clamps position.width to this, so the clone never walks past x 1020.
	 */
	private float maxX = 1020;
	/**
	 * Attack animation names; each attack picks one by random index.
	 */
	private Array<String> attackAnimations = new AttackNameList(this);

	public CloneSkill2() {
		id = skillType;
	}

	/**
	 * Scores each target as its horizontal gap minus 49 minus half its scale and keeps the lowest,
	 * so a wider target counts as closer. For example, a gap of 200 and a scale of 100 give 200 -
	 * 49 - 50 = 101. Ties keep the first one found because of the strict less-than. An empty bag
	 * leaves target null.
	 */
	private void chooseTarget(Entity entity) {
		final int group = targetGroup;
		EntityBag<Entity> targets = GameHelper.getDenfederTargets(
				group);

		Size sizeA = EventChannels.sizeMapper.get(entity);
		// Start value that any real score beats.
		float distanceMin = 999999;
		Entity targetMin = null;

		for (int i = 0; i < targets.size(); i++) {
			Entity target = targets.get(i);
			Size sizeB = EventChannels.sizeMapper.get(target);
			RenderState bodyB = CacheRegistry.keyCache
					.get(target);
			final float distance = Math.abs(sizeB.width - sizeA.width) - 49
					- bodyB.scale / 2;
			if (distance < distanceMin) {
				distanceMin = distance;
				targetMin = target;
			}
		}

		this.target = targetMin;
	}

	/**
	 * Size.width is used as the x coordinate throughout. The clone stops once the gap is below the
	 * sum of both half-scales. With scales 80 and 100 it halts at a gap under 90.
	 */
	private void moveTowardTarget(Engine engine, Entity entity) {
		final float posBefore = position.width;

		if (target != null && target.id != -1) {
			Size sizeA = position;
			Size sizeB = EventChannels.sizeMapper.get(target);
			final RenderState bodyB = CacheRegistry.keyCache.get(this.target);
			final boolean isLeft = sizeB.width < sizeA.width;
			body.flipX = isLeft;

			float distance = Math.abs(sizeA.width - sizeB.width);
			if (isLeft) {
				if (distance >= bodyB.scale / 2 + body.scale / 2) {
					sizeA.width = Math.min(maxX, sizeA.width - Math.max(0, speed)
							* engine.deltaTime);
				}
			} else {
				if (distance >= bodyB.scale / 2 + body.scale / 2) {
					sizeA.width = Math.min(maxX, sizeA.width + Math.max(0, speed)
							* engine.deltaTime);
				}
			}
		} else {
			// With no live target the clone walks right, up to maxX, facing right.
			position.width = Math.min(maxX, position.width
					+ Math.max(0, speed) * engine.deltaTime);
			body.flipX = false;
		}

		final AnimationState.TrackEntry animState = body.getSlot(0);
		String animName = null;

		// Reaching maxX or standing next to the target leaves the position unchanged, which
		// selects "idle". The early returns keep the animation that is already playing (Spine's
		// TrackEntry.toString gives the animation name) from being restarted every frame.
		if (posBefore != position.width) {
			animName = "move";
			if (animState != null && animState.toString().equals(animName)) {
				return;
			}
		} else {
			animName = "idle";
			if (animState != null && animState.toString().equals(animName)) {
				return;
			}
		}
		body.play(0, animName, true);
	}

	/**
	 * True when the edge-to-edge gap is under 60. With a gap of 150 and scales 80 and 100, 150 -
	 * 40 - 50 = 60, which is not in range.
	 */
	private boolean isTargetInRange() {
		boolean inRange = false;
		if (target != null && target.id != -1) {
			Size sizeA = position;
			Size sizeB = EventChannels.sizeMapper.get(target);
			RenderState bodyB = CacheRegistry.keyCache
					.get(target);
			float distance = Math.abs(sizeA.width - sizeB.width);
			distance = distance - body.scale / 2 - bodyB.scale / 2;
			if (distance < 60) {
				inRange = true;
			}
		} else {
			inRange = false;
		}

		return inRange;
	}

	@Override
	protected void onStart(Engine engine, SkillContext context, Entity entity,
			float deltaTime) {
		idling = false;
		elapsed = 0;
		attackTimer = 0;

		position = EventChannels.sizeMapper.get(entity);
		body = CacheRegistry.keyCache.get(entity);

		// The clone stays invisible until onRun passes the 0.4-second mark and sets alpha to 0.6.
		body.animState.getColor().a = 0;

		ActorFactory.createNamedParticle(engine, position.width + 10,
				position.height, "fx_clone");

		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_clone_hero.mp3");

		GameHelper.refreshWeaponSkin(body.animState);
	}

	@Override
	public void onRun(Engine engine, SkillContext context, Entity entity,
			float deltaTime) {
		elapsed += deltaTime;
		attackTimer += deltaTime;

		// Both timers keep running during this hold, so attackTimer may already exceed
		// attackInterval at the first check.
		if (elapsed < 0.4f)
			return;

		body.animState.getColor().a = 0.6f;

		if (idling) {
			final AnimationState.TrackEntry animState = body.getSlot(0);
			if (animState == null
					|| !animState.toString().equals("idle")) {
				body.play(0, "idle", true);
			}
			return;
		}

		chooseTarget(entity);
		moveTowardTarget(engine, entity);

		// attackTimer keeps growing while the target is out of range, so the first frame in range
		// attacks at once.
		if (attackTimer > attackInterval && isTargetInRange()) {
			attackTimer = 0;
			body.play(1,
					attackAnimations.get(MathUtils.random(attackAnimations
							.size - 1)), false);

			// Track 1 plays the attack over the move or idle animation on track 0, at triple
			// speed.
			body.getSlot(1).setTimeScale(3);

			TrackState trackState = ServiceLocator.get().getInstance(TrackState.class);
			// The item drop is only rolled in endless battles; randomBoolean(p) is true with
			// probability p.
			if (ServiceLocator.get().getInstance(BattleState.class).isEndless && trackState.dropRateA > 0 && MathUtils.randomBoolean(trackState.dropRateA)) {
				ActorFactory.createDroppedItem(engine, position.width,
						position.height, ServiceLocator.get().getInstance(SaveProfile.class).itemData.getById(1011), true);
				ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_beat_coin.mp3");
			}

			if (trackState.dropRateB > 0 && MathUtils.randomBoolean(trackState.dropRateB))
			{
				GameHelper.healTriple(engine, position.width, position.height, damage / 2);
			}

			MessageEvent msg = MessageEvent.obtain(4);
			// Multiplies damage by a random integer from 8 to 12 and then divides by 10 as a long,
			// giving 80% to 120% with truncation. For example, damage 15 and factor 9 give 135 /
			// 10 = 13.
			msg.setObjects(entity, target, damage * MathUtils.random(8, 12) / 10L,
					5);
			engine.getSystem(EventDispatchSystem.class).enqueue(msg);
		}

		// Flicker the clone out during its last three seconds
		if (elapsed + 3 > duration) {
			// |sin(remaining * 2π)| repeats every half second. With 0.25 s left, t = 1 and alpha
			// is 0; with 0.5 s left, t = 0 and alpha is 0.6.
			float t = Math.abs(MathUtils.sin((duration - elapsed)
					* MathUtils.PI2));
			body.animState.getColor().a = 0.6f
					* Math.max(0, 1 - t);
		}

		if (elapsed > duration) {
			entity.destroy();
		}
	}
}
