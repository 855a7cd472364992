/*
 * Drives a companion entity through a state machine held in state: 0 idle, 1 flying, 2 sitting, 3
 * rushing to a point, 4 attacking there, 5 returning home. onStart records the home position and
 * the RenderState animator, and startFly, startIdle, startRush and startReturn switch states.
 * onRun animates each state. In the resting states it fires a bullet when a bubble nears the right
 * edge, and shifts the hero's lane toward a nearby alien's level. Rush start and return end both
 * dispatch message 61.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.state.CharacterComponent;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle2.BattleState;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import app.component.StateStack;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Pools;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.RenderLoop;
import com.kusoman.game.core.ScreenConfig;
import app.director.ServiceLocator;

public class FlyerAction extends ActionBase {

	public static final int typeId = IdGenerator.next();

	float stateTime;
	float effectTimer;
	float targetTimer;
	float cooldown;
	float elapsed;

	/**
	 * Counts down the gap between the attack animation and the bullet spawn; zero or less means no
	 * bullet is pending.
	 */
	float pauseTimer;
	int state;

	Entity target;
	RenderState animator;

	float homeX, homeY, targetX, targetY;

	int nextIndex;

	IntArray counts = new IntArray();

	public FlyerAction() {
		this.id = typeId;
	}

	/**
	 * Every 3 seconds of unheld, continuously rendered (or debug) time, this may push a
	 * LaneJumpBehavior onto the hero so its lane matches a tier taken from the alien closest to
	 * the boss.
	 */
	private void updateTargeting(Engine engine, float dt) {
		if (GameState.battleHeld) {
			return;
		}
		RenderLoop loop = ServiceLocator.get().getInstance(RenderLoop.class);
		if (!loop.isContinuous() && !GameState.debugMode) {
			return;
		}
		this.targetTimer += dt;
		if (targetTimer > 3f) {
			// Subtracting rather than zeroing keeps the overshoot, so checks stay 3 seconds apart
			// on average.
			targetTimer -= 3f;
			SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
			BattleState battle = ServiceLocator.get().getInstance(BattleState.class);
			if (!save.user.hasNanSk(2) || !battle.autoFire || !(battle.maxInterval > 0) || save.user.naLks.contains(2)) {
				return;
			}
			if (GameState.hero == null || GameState.hero.id == -1) {
				return;
			}
			Entity icon = GameHelper.findClosestToTarget(CacheRegistry.alien, GameState.boss);
			CharacterComponent c = CacheRegistry.coinCache.get(GameState.hero);
			if (icon != null) {
				PlayerState p = CacheRegistry.heroCache.get(icon);
				// Tier stays 2 when the alien's level is 0. A non-zero level is used unless the
				// alien has flag 2; in that case the hero's own lane is taken and no jump follows.
				int tier = 2;

				// Nothing happens when the neighbour's level already matches hero's.
				if (p.level == c.lane) {
					return;
				}

				if (p.level != 0) {
					if (!p.hasFlag(2)) {
						tier = p.level;
					} else {
						tier = c.lane;
					}
				}

				if (c.lane != tier) {
					StateStack stack = EventChannels.stateStackMapper.get(GameState.hero);
					if (!stack.contains(LaneJumpBehavior.typeId)) {
						stack.push(EntityFactory.obtainLaneJumpBehavior(tier, 0.3f));
					}
				}
			}
		}
	}

	public void startRush(float startX, float startY) {
		this.state = 3;
		this.stateTime = 0f;
		this.targetX = startX;
		this.targetY = startY;
		animator.playWithSpeed(0, "rush", false, 3f);
		// Rotation is the angle of the home-to-target vector; the pooled vector is freed as soon
		// as its angle is read.
		Vector2 dir = Pools.obtain(Vector2.class);
		dir.set(startX, startY);
		dir.sub(homeX, homeY);
		float angle = dir.nor().angle();
		Pools.free(dir);
		animator.animState.getRootBone().setRotation(angle);
		animator.layer = RenderState.Layer.DECORATOR;
		MessageEvent message = MessageEvent.obtain(61);
		GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
		loop.handlerRegistry.dispatch(message);
	}

	public void updateAnimation() {
		// Called every 6 seconds while not flying. A coin flip picks sitting or standing, moving
		// state only between 0 and 2. The "1" animation variants are used in debug or continuous
		// rendering.
		boolean sleep = MathUtils.randomBoolean();
		RenderLoop loop = ServiceLocator.get().getInstance(RenderLoop.class);
		boolean useAlt = GameState.debugMode || loop.isContinuous();
		if (sleep) {
			if (state == 0) {
				state = 2;
			}
			String anim = useAlt ? "sit1" : "sit";
			animator.play(0, anim, true);
		} else {
			if (state == 2) {
				state = 0;
			}
			String anim = useAlt ? "idle1" : "idle";
			animator.play(0, anim, true);
		}
	}

	@Override
	protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
		this.target = self;
		this.stateTime = 0f;
		this.targetTimer = 0f;
		this.pauseTimer = 0f;
		this.animator = CacheRegistry.keyCache.get(self);
		this.state = 0;
		this.elapsed = 0f;
		this.effectTimer = 0f;

		Size s = EventChannels.sizeMapper.get(self);
		this.homeX = s.width;
		this.homeY = s.height;

		GameHelper.setExclusiveVisible(animator.animState, GameState.debugMode);
	}

	public void startFly() {
		this.state = 1;
		this.stateTime = 0f;
		this.elapsed = 0f;
		this.pauseTimer = 0f;
		animator.play(0, "fly", true);
	}

	public void startIdle() {
		this.state = 0;
		this.stateTime = 0f;
		this.elapsed = 0f;
		animator.play(0, "idle", true);
	}

	@Override
	public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
		stateTime += dt;
		elapsed += dt;
		effectTimer += dt;
		switch (this.state) {
		case 3: {
			final float duration = 0.5f;
			// Rush lasts 0.5 seconds with pow2Out easing, so most of the distance is covered
			// early; the root bone grows from scale 1 to 1.5 along the way.
			float progress = stateTime / duration;
			float eased = Interpolation.pow2Out.apply(progress);
			Size s = EventChannels.sizeMapper.get(self);
			if (progress >= 1f) {
				s.width = targetX;
				s.height = targetY;
				this.state = 4;
				stateTime = 0f;
				animator.playWithSpeed(0, "cut_attack", true, 5f);
				animator.animState.getRootBone().setScale(1.5F);
				nextIndex = 0;
				counts.clear();
				SaveProfile p = ServiceLocator.get().getInstance(SaveProfile.class);
				// Extra hits follow the level index of the swipe boss count, capped at 200.
				int count = Math.min(200, GameHelper.getLevelIndex(p.user.swipeBossCount));

				// spread the extra attacks over up to 47 frames
				if (count < 47) {
					for (int i = 0; i < count; i++) {
						counts.add(1);
					}
				} else {
					// Example: count 100 gives item 2 and extra 6, so frames 0–5 get 3 hits and
					// frames 6–46 get 2, totalling 100.
					int item = count / 47;
					int i = 0;
					int extra = count % 47;

					for (; i < 47; i++) {
						counts.add(item);
					}
					for (i = 0; i < extra; i++) {
						counts.set(i, counts.get(i) + 1);
					}
				}
			} else {
				s.width = homeX + (targetX - homeX) * eased;
				s.height = homeY + (targetY - homeY) * eased;
				animator.animState.getRootBone().setScale(1f + eased * 0.5F);
			}
		}
			break;

		case 4: {
			// Each attack frame sends one hit, a second with 30% chance, plus this frame's planned
			// extra. Once counts runs out, only these base hits remain. Every hit is a message 52
			// at the target point, jittered by up to 20 on each axis.
			int count = 1;
			if (MathUtils.randomBoolean(0.3f)) {
				count += 1;
			}

			if (nextIndex < counts.size) {
				count += counts.get(nextIndex);
			}

			nextIndex++;

			for (int i = 0; i < count; i++) {
				MessageEvent message = MessageEvent.obtain(52);
				message.arg1 = (long) (targetX + MathUtils.random(-20, 20));
				message.arg2 = (int) (targetY + MathUtils.random(-20, 20));
				engine.getSystem(EventDispatchSystem.class).enqueue(message);
			}
		}
			break;
		case 5: {
			final float duration = 0.8F;
			// Return lasts 0.8 seconds, easing from target to home as scale shrinks from 1.5 to 1.
			// On arrival, rotation, flip, layer and scale are restored and idle resumes.
			float progress = stateTime / duration;
			float eased = Interpolation.pow2Out.apply(progress);
			Size s = EventChannels.sizeMapper.get(self);
			if (progress >= 1f) {
				s.width = homeX;
				s.height = homeY;
				state = 0;
				stateTime = 0f;
				animator.animState.getRootBone().setRotation(0f);
				animator.play(0, "idle", true);
				animator.animState.setFlipX(false);
				animator.layer = RenderState.Layer.DEFAULT;
				animator.animState.getRootBone().setScale(1f);
				MessageEvent message = MessageEvent.obtain(61);
				GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
				loop.handlerRegistry.dispatch(message);
			} else {
				s.width = targetX + (homeX - targetX) * eased;
				s.height = targetY + (homeY - targetY) * eased;
				animator.animState.getRootBone().setScale(1.5f - eased * 0.5F);
			}
		}
			break;
		default: {

			// When the countdown crosses zero in this frame, one bullet spawns offset by (60, 50)
			// from the entity.
			if (pauseTimer > 0f) {
				pauseTimer -= dt;
				if (pauseTimer <= 0f) {
					Size s = EventChannels.sizeMapper.get(self);
					ActorFactory.createNanaBullet(engine, s.width + 60f, s.height + 50f);
				}
			}
			// Flying (state 1) never switches animation here; other resting states re-roll every 6
			// seconds, keeping the remainder.
			if (this.stateTime > 6.0F && this.state != 1) {
				this.stateTime -= 6.0F;
				updateAnimation();
			}

			// The bubble check runs only after cooldown has dropped below zero, and then at most
			// every 0.5 seconds.
			if (cooldown < 0f) {
				if (effectTimer > 0.5f) {
					effectTimer = 0f;
					SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
					BattleState battle = ServiceLocator.get().getInstance(BattleState.class);
					if (profile.user.hasNanSk(1) && CacheRegistry.bubble.size() > 0) {
						Entity firstData = GameHelper.findFirstTarget(CacheRegistry.bubble);
						Size s = EventChannels.sizeMapper.get(firstData);

						// Fires only at a first bubble past width − 420 that still runs
						// BezierFlightAction, and only while the battle is not ready. Its boost
						// must need no rewarded ad, or ads must be disabled. Firing sets a
						// 5-second cooldown and a 0.6-second bullet delay.
						if (s.width > ScreenConfig.width - 420 && !battle.ready) {

							BezierFlightAction move = (BezierFlightAction) GameHelper.getSkillTarget(firstData, BezierFlightAction.typeId);
							if (move != null) {
								if (!move.target.rewardedAd || profile.user.disableAd) {
									cooldown = 5f;
									pauseTimer = 0.6f;
									GameHelper.playAnimLoop(self, "fly_attack", false, false, 1f);
									ServiceLocator.get().getInstance(MusicManager.class).playSound("mizu02.mp3");
								}
							}

						}
					}
				}
			} else {
				cooldown -= dt;
			}
			updateTargeting(engine, dt);
		}
		}

	}

	public void startReturn() {
		// Points the bone along the target-to-home vector, using the targetX/targetY set by
		// startRush.
		Vector2 dir = Pools.obtain(Vector2.class);
		dir.set(homeX, homeY);
		dir.sub(targetX, targetY);
		float angle = dir.nor().angle();
		Pools.free(dir);
		this.state = 5;
		this.stateTime = 0f;

		animator.animState.getRootBone().setRotation(angle);
		animator.play(0, "rush", false);
		animator.animState.getRootBone().setScale(1f);
		animator.animState.setFlipX(true);
	}

}
