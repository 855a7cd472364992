/*
 * Dashes the owner through the first pointCount waypoints of the shared SlashPath, easing each
 * segment with pow2Out and hitting aliens inside a box centred on the owner. Each alien is hit at
 * most once per segment, because hitChecked is cleared when the next segment starts. After the
 * last waypoint it restores the tg_swordman hero, unpauses its SwordmanBehavior and destroys the
 * skill entity. BattleState.hasWave stays true from onStart until reset.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.component.SpriteConfig;
import app.component.StateStack;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import app.battle.state.PlayerState;
import app.event.MessageEvent;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle2.BattleState;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.kusoman.game.core.EventChannels;

public class MultiCutSkill extends ActionBase {

	public static final int typeId = IdGenerator.next();

	public int pointCount;
	public float speed;
	public long damage;

	private Size ownerPos;
	/**
	 * Holds references to the shared localData vectors. Removing entries is fine, but the vectors
	 * themselves must not be changed.
	 */
	private Array<Vector2> path = new Array<>();
	private Array<Entity> hitChecked = new Array<>();
	private Rectangle monsterHit = new Rectangle();
	private float segmentDuration;
	private float segmentTime;
	private float startX, startY;

	/**
	 * Built once, for every instance, when the class loads.
	 */
	static Array<Vector2> localData = new SlashPath();

	/**
	 * Returns the total travel time: each leg's length divided by speed, from (sx, sy) through the
	 * same waypoints onStart uses. Example: one leg from x 180 to 1020 at speed 1680 takes 0.5.
	 */
	public float pathLength(float sx, float sy) {
		float totalDis = 0;

		Array<Vector2> rotations = new Array<>();
		for (int i = 0, len = Math.min(pointCount, localData.size); i < len; i++) {
			rotations.add(localData.get(i));
		}

		Vector2 temp = Pools.obtain(Vector2.class);
		while (rotations.size > 0) {
			Vector2 pos = rotations.removeIndex(0);
			temp.set(sx, sy);
			totalDis += temp.dst(pos.x, pos.y) / speed;
			sx = pos.x;
			sy = pos.y;
		}
		Pools.free(temp);

		return totalDis;
	}

	public MultiCutSkill() {
		id = typeId;
	}

	@Override
	protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
		// pointCount must be at least 1 and speed must be non-zero, because path.first() and the
		// segment duration below depend on them.
		path.clear();
		for (int i = 0, len = Math.min(pointCount, localData.size); i < len; i++) {
			path.add(localData.get(i));
		}

		ownerPos = EventChannels.sizeMapper.get(entity);
		SpriteConfig config = EventChannels.spriteConfigMapper.get(entity);

		Vector2 temp = Pools.obtain(Vector2.class);
		// Aims at the first waypoint for the initial facing and segment duration, matching
		// onRun, which moves toward path.first().
		Vector2 target = path.first();

		float dis = temp.set(ownerPos.width, ownerPos.height).dst(target.x, target.y);

		// angle() gives degrees from 0 to 360. Above 180 the sprite flips and the angle drops by
		// 180, so 200 becomes 20.
		float rotation = temp.set(target.x, target.y).sub(ownerPos.width, ownerPos.height).angle();

		// The hit box is 1.5 times config.blendSrc by 1.5 times config.frameCount.
		monsterHit.setSize(config.blendSrc * 1.5f, config.frameCount * 1.5f);
		if (rotation > 180) {
			config.flipX = true;
			rotation -= 180;
		} else
			config.flipX = false;

		config.rotation = rotation;

		segmentDuration = dis / speed;
		segmentTime = 0;

		startX = ownerPos.width;
		startY = ownerPos.height;
		Pools.free(temp);
		ServiceLocator.get().getInstance(BattleState.class).hasWave = true;
		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_multi_cut.mp3");
	}

	@Override
	public void onRun(Engine engine, SkillContext ctx, Entity e, float delta) {
		segmentTime += delta;

		if (path.size > 0) {
			Vector2 target = path.first();
			float alpha = segmentTime / segmentDuration;
			// Hits are tested only on frames inside a segment; the frame that ends a segment just
			// snaps to the waypoint.
			if (alpha < 1) {
				// 위치 보간
				float progress = Interpolation.pow2Out.apply(alpha);
				ownerPos.width = startX + (target.x - startX) * progress;
				ownerPos.height = startY + (target.y - startY) * progress;

				monsterHit.setCenter(ownerPos.width, ownerPos.height);
				EntityBag<Entity> enemies = CacheRegistry.alien;
				EventDispatchSystem bus = engine.getSystem(EventDispatchSystem.class);

				for (int i = 0, len = enemies.size(); i < len; i++) {
					Entity ce = enemies.get(i);
					Size pos = EventChannels.sizeMapper.get(ce);
					{
						if (monsterHit.contains(pos.width, pos.height)) {
							if (!hitChecked.contains(ce, true)) {
								hitChecked.add(ce);
								MessageEvent event = MessageEvent.obtain(4);
								event.setObjects(e, ce, damage, 1);
								bus.enqueue(event);

							}
						}
					}
				}

			} else {
				// 다음 점으로 전환
				ownerPos.width = target.x;
				ownerPos.height = target.y;
				// Snapping removes leftover easing error before the waypoint is dropped.
				path.removeIndex(0);

				ServiceLocator.get().getInstance(EventBus.class).post(1021, 0.4f);

				if (path.size > 0) {

					Vector2 temp = Pools.obtain(Vector2.class);

					target = path.first();
					float dis = temp.set(ownerPos.width, ownerPos.height).dst(target.x, target.y);

					float rotation = temp.set(target.x, target.y).sub(ownerPos.width, ownerPos.height).angle();
					SpriteConfig config = EventChannels.spriteConfigMapper.get(e);
					// Here the threshold is 90, so a leg straight left (180) flips with rotation
					// 0, and 300 flips and becomes 120.
					if (rotation > 90) {
						config.flipX = true;
						rotation -= 180;
					} else
						config.flipX = false;
					config.rotation = rotation;
					segmentDuration = dis / speed;

					segmentTime = 0;

					// A new start point and clock for each leg keep the easing local to that leg.
					startX = ownerPos.width;
					startY = ownerPos.height;
					Pools.free(temp);
					hitChecked.clear();

					ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_multi_cut.mp3");
				}
			}
		} else {
			// 스킬 종료 시
			Entity hero = CacheRegistry.audioBank.get("tg_swordman");
			// A hero id of -1 means the hero is gone, and the restore is skipped.
			if (hero != null && hero.id != -1) {

				PlayerState state = CacheRegistry.heroCache.get(hero);
				state.level = 1;
				state.hasShield = false;
				Size heroPos = EventChannels.sizeMapper.get(hero);

				// Matches the first SlashPath point, so the hero ends where the route begins.
				heroPos.width = 1020;
				heroPos.height = GameHelper.getLineOffset(1) + 66;
				StateStack stateStack = EventChannels.stateStackMapper.get(hero);
				stateStack.markForRemoval(DelayedMoveAction.typeId);
				state.setOffsetY(0);
				SwordmanBehavior mam = (SwordmanBehavior) stateStack.findById(SwordmanBehavior.typeId);
				if (mam != null) {
					mam.setPaused(false);
				}

			}

			e.destroy();
		}

	}

	@Override
	public void reset() {
		super.reset();
		// Clears the flag set in onStart, so the flag holds while the skill runs.
		ServiceLocator.get().getInstance(BattleState.class).hasWave = false;
	}
}
