/*
 * Runs attack skills for battle entities and keeps, per player type, a weighted pool of skill ids
 * to draw from. applyModifier grows a pool with category-3 skills and rebalances it so slot 0
 * holds the weight left below 100. castSkill polls an id from the pool for the caster's typeId,
 * looks up its AttackSkillInfo and hands it to applySkill. applySkill switches on the skill type
 * to spawn sprites and particles, send damage messages or heal, or to build an Effect that is
 * applied to the target at the end.
 */
package app.battle;

import app.battle.skill.EffectFactory;
import app.battle.skill2.GameHelper;
import app.battle.state.EmptyState;
import app.battle.state.MoveState;
import app.battle.state.PlayerState;
import app.component.Health;
import app.component.Size;
import app.component.SpriteConfig;
import app.component.StateStack;
import app.component.Triple;
import app.action.Effect;
import app.config.table.AttackSkillTable.AttackSkillInfo;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.game.skill.EntityFactory;
import app.game.skill.PeriodicAreaHit;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import app.util.UiUtils;
import app.util.WeightedItemPool;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pools;
import com.kusoman.game.core.EventChannels;

public class SkillEffects {
	/**
	 * Weighted skill pools keyed by modifier id, which castSkill matches against
	 * PlayerState.typeId; applyModifier creates each pool lazily.
	 */
	IntMap<WeightedItemPool> modifiers = new IntMap<WeightedItemPool>();

	/**
	 * Resolved once from the service locator when this object is built; it supplies skill lookup
	 * by id.
	 */
	SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);

	private void applySkill(Engine engine, Entity fromEntity, Entity target, AttackSkillInfo s) {
		// Caster state comes from heroCache, and hasSkill picks the lists. When it is true, damage
		// goes to CacheRegistry.defender; when it is false, damage goes to alien or to a level
		// target list, and case 406 heals from the opposite list.
		PlayerState playerState = CacheRegistry.heroCache.get(fromEntity);
		boolean afterAlien = playerState.hasSkill();
		// A null target stops every case, including the ones that only touch the caster, such as
		// 402 and 410.
		if (target == null) {
			return;
		}
		Entity entity = null;
		long damage = 0;
		Size size;
		EventDispatchSystem dispatchSystem;
		Rectangle rectangle;
		Effect action = null;
		// Cases that break build an Effect that is applied to the target after the switch; cases
		// that return do all their own work. Damage is the base times s.damage / 100, truncated to
		// long; for example a roll of 250 with s.damage 140 gives 350.
		switch (s.type) {
			case 401:
				size = EventChannels.sizeMapper.get(target);
				float meteorStartX = size.width;
				// The meteor starts 300 units above the target. The Size width and height serve as
				// x and y positions throughout this method.
				float meteorStartY = size.height + 300;
				// Only this case scales getAttack instead of rollDamage.
				damage = (long) (playerState.getAttack() * s.damage / 100.0f);
				entity = ActorFactory.createSimpleSprite(engine, meteorStartX, meteorStartY, "rock_stone", 128, 128, 34);
				StateStack stack = engine.obtain(StateStack.class);
				stack.push(EntityFactory.obtainMovingExplosion(meteorStartX, meteorStartY, size.width, size.height, damage, 100, 0.5f, "fx_explode1",
						"sfx_explosion.mp3", afterAlien ? CacheRegistry.defender : CacheRegistry.alien));
				entity.add(stack);
			return;
			case 402:
				// Applied to the caster, not to the target.
				GameHelper.applyAction(engine, fromEntity, EffectFactory.createCountdownAction(s.param1));
			return;
			case 403:
				damage = (long) (playerState.rollDamage() * s.damage / 100.0f);
				action = EffectFactory.createDualFireTickAction(s.param1, s.paramFloat1, damage);
			break;
			case 404:
				// Scales the caster's animSpeed by param1 percent; a param1 of 50 halves it.
				action = EffectFactory.createBadgeEffect(s.param2, playerState.animSpeed * (s.param1 / 100.0f), "buff_slowdown");
			break;
			case 405:
				damage = (long) (playerState.rollDamage() * s.damage / 100.0f);
				size = EventChannels.sizeMapper.get(target);
				ActorFactory.createMovingSpriteSimple(engine, size.width, size.height, "fx_lightning1", 216, 260, 18, 0.1f, 0.4f, null);
				// The resource gain here is not gated by afterAlien, unlike in the area cases
				// below.
				GameHelper.addResourceByType(playerState.level, damage);
				MessageEvent lightningMsg = MessageEvent.obtain(4);
				lightningMsg.setObjects(fromEntity, target, damage, 2);
				// dispatch sends the event at once, while the area cases below queue theirs with
				// enqueue.
				engine.getSystem(EventDispatchSystem.class).dispatch(lightningMsg);
				action = EffectFactory.createFlashEffect(0.4f);
			break;
			case 406:
				damage = (long) (playerState.rollDamage() * s.damage / 100.0f);
				// Heals the entity that findLastTarget picks from alien when afterAlien is true,
				// else from defender; no Effect is applied to the target.
				Entity lastS = GameHelper.findLastTarget(afterAlien ? CacheRegistry.alien : CacheRegistry.defender);
				if (lastS != null) {
					GameHelper.applyHeal(engine, lastS, damage);
				}
				GameHelper.playAnimLoop(fromEntity, "skill", false, true, 2);
				ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_healing.mp3");
			return;
			case 407:
				action = EffectFactory.createCountEffect(s.param1, 0);
			break;
			case 408:
				size = EventChannels.sizeMapper.get(target);
				damage = (long) (playerState.rollDamage() * s.damage / 100.0f);
				float ny = size.height + 30;
				// Two identical claw particles are spawned, and the second one is flipped
				// vertically.
				ActorFactory.createNamedParticle(engine, size.width, ny, "tigrex_claw", 2f);
				entity = ActorFactory.createNamedParticle(engine, size.width, ny, "tigrex_claw", 2f);
				SpriteConfig sc3 = EventChannels.spriteConfigMapper.get(entity);
				sc3.flipY = true;
				EntityBag<Entity> targetList2 = afterAlien ? CacheRegistry.defender : GameHelper.getTargetList(playerState.level);
				dispatchSystem = engine.getSystem(EventDispatchSystem.class);
				int c3 = targetList2.size();
				for (int i = 0; i < c3; i++) {
					Entity ee = targetList2.get(i);
					Size eeSize = EventChannels.sizeMapper.get(ee);
					// Every listed entity within 300 horizontal units of the target is hit; for
					// example a target at x 500 hits entities strictly between x 200 and 800.
					if (Math.abs(eeSize.width - size.width) < 300) {
						// Resource gain is counted once per hit entity and only when afterAlien is
						// false.
						if (!afterAlien) {
							GameHelper.addResourceByType(playerState.level, damage);
						}
						MessageEvent msg = MessageEvent.obtain(4);
						msg.setObjects(fromEntity, ee, damage, 1);
						dispatchSystem.enqueue(msg);
					}
				}
			return;
			case 409:
				size = EventChannels.sizeMapper.get(target);
				damage = (long) (playerState.rollDamage() * s.damage / 100.0f);
				ActorFactory.createMovingSpriteSimple(engine, size.width, size.height + 50, "holy_light", 302, 300, 34, 0.2f, 0.3f,
						Interpolation.pow2Out);
	
				targetList2 = afterAlien ? CacheRegistry.defender : CacheRegistry.alien;
				dispatchSystem = engine.getSystem(EventDispatchSystem.class);
				rectangle = Pools.obtain(Rectangle.class);
				rectangle.setSize(300, 540);
				// Example: a target at (500, 200) gives a 300x540 box centred at (500, 250) that
				// spans x 350 to 650 and y -20 to 520.
				rectangle.setCenter(size.width, size.height + 50);
				c3 = targetList2.size();
				for (int i = 0; i < c3; i++) {
					Entity ee = targetList2.get(i);
					Size eeSize = EventChannels.sizeMapper.get(ee);
					if (rectangle.contains(eeSize.width, eeSize.height)) {
						if (!afterAlien) {
							GameHelper.addResourceByType(playerState.level, damage);
						}
						MessageEvent msg = MessageEvent.obtain(4);
						msg.setObjects(fromEntity, ee, damage, 1);
						dispatchSystem.enqueue(msg);
					}
				}
				// The pooled rectangle goes back to the pool after the loop, so it must not be
				// kept beyond this case.
				Pools.free(rectangle);
			return;
			case 410:
				size = EventChannels.sizeMapper.get(fromEntity);
				damage = (long) (playerState.rollDamage() * s.damage / 100.0f);
				// Heals the caster directly when it has Health; the floating text shows the amount
				// either way.
				Health h = EventChannels.healthMapper.getSafe(fromEntity);
				if (h != null) {
					h.heal(damage);
				}
				ActorFactory.createNamedParticle(engine, size.width, size.height, "fx_redup");
				ActorFactory.createMovingSprite(engine, size.width, size.height, "sprite_extract", 160, 160, 34, 0.2f, 0.3f, 0.3f, null);
	
				Assets assets = ServiceLocator.get().getInstance(Assets.class);
				GameHelper.spawnFloatText(engine, size.width, size.height + 30, assets.getFont(), "+" + GameHelper.formatCurrency(damage), Color.RED);
			return;
			case 411:
				size = EventChannels.sizeMapper.get(target);
				damage = (long) (playerState.rollDamage() * s.damage / 100.0f);
				float stonex = size.width;
				float stoney = size.height + 400;
				// Cases 411, 412 and 414 drop a sprite from 400 units above down to the target's
				// y. They differ in the sprite, the explosion effect and the final int argument,
				// and all three pass CacheRegistry.defender whatever afterAlien is.
				Entity stoneE = ActorFactory.createSimpleSprite(engine, stonex, stoney, "sprite_stone", 112, 142, 34);
				stack = engine.obtain(StateStack.class);
				stack.push(EntityFactory.obtainMoveEffectAction(stonex, stoney, stonex, size.height, s.param1, 0.3f, damage, "fx_explode1",
						"sfx_explosion.mp3", CacheRegistry.defender, 1));
				stoneE.add(stack);
				CacheRegistry.atlas.link(stoneE, "gp_spell");
			return;
			case 412:
				size = EventChannels.sizeMapper.get(target);
				damage = (long) (playerState.rollDamage() * s.damage / 100.0f);
				stonex = size.width;
				stoney = size.height + 400;
				stoneE = ActorFactory.createSimpleSprite(engine, stonex, stoney, "sprite_ice", 174, 232, 34);
				stack = engine.obtain(StateStack.class);
				stack.push(EntityFactory.obtainMoveEffectAction(stonex, stoney, stonex, size.height, s.param1, 0.3f, damage, null,
						"sfx_explosion.mp3", CacheRegistry.defender, 2));
				stoneE.add(stack);
				CacheRegistry.atlas.link(stoneE, "gp_spell");
			return;
			case 413:
				size = EventChannels.sizeMapper.get(target);
				float gx = size.width;
				float gy = size.height + 60;
				damage = (long) (playerState.rollDamage() * s.damage / 100.0f);
				ActorFactory.createMovingSprite(engine, gx, gy, "fx_blackdragon", 160, 249, 34, 0.1f, 0.2f, 0.2f, null);
				ActorFactory.createNamedParticle(engine, size.width, size.height, "barlong_explode");
	
				// A 130x130 square centred on the sprite position, 60 units above the target, is
				// the area handed to the periodic hit.
				Rectangle area = new Rectangle(gx - 65, gy - 65, 130, 130);
				PeriodicAreaHit e = EntityFactory.obtainPeriodicAreaHit(6, damage, "barlong_explode", "sfx_explode_short.mp3", 0.2f, 200, CacheRegistry.defender, true, area);
				CacheRegistry.atlas.link(UiUtils.spawn(engine, e), "gp_spell");
				ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_cast_drop_evil.mp3");
			return;
			
			case 414:
				size = EventChannels.sizeMapper.get(target);
				damage = (long) (playerState.rollDamage() * s.damage / 100.0f);
				float meteorX = size.width;
				float meteorY = size.height + 400;
	
				entity = ActorFactory.createSimpleSprite(engine, meteorX, meteorY, "sprite_lava_fire", 200, 200, 34);
				Triple t = engine.obtain(Triple.class);
				// This sprite alone gets a Triple, with z set to -180.
				t.z = -180;
				entity.add(t);
				stack = engine.obtain(StateStack.class);
				stack.push(EntityFactory.obtainMoveEffectAction(meteorX, meteorY, meteorX, size.height, s.param1, 0.5f, damage, null, "sfx_explosion.mp3",
						CacheRegistry.defender, 3));
				entity.add(stack);
				CacheRegistry.atlas.link(entity, "gp_spell");
			return;
			case 415:
				size = EventChannels.sizeMapper.get(target);
				damage = (long) (playerState.rollDamage() * s.damage / 100.0f);
				float hy = size.height - 30;
				// param1 is the horizontal hit range, and param2 is the push strength passed to
				// applyPush.
				float range = s.param1;
				float pushPower = s.param2;
				Entity park = ActorFactory.createMovingSpriteSimple(engine, size.width, hy, "park_area", 150, 63, 34, 0.2f, 0.2f, null);
				SpriteConfig sc2 = EventChannels.spriteConfigMapper.get(park);
				sc2.setColor(Color.PINK);
				park.add(engine.obtain(EmptyState.class));
				MoveState ms2 = engine.obtain(MoveState.class);
				ms2.scale = 6;
				ms2.acceleration = 3;
				park.add(ms2);
				CacheRegistry.atlas.link(park, "gp_spell");
				EntityBag<Entity> targetList3 = afterAlien ? CacheRegistry.defender : GameHelper.getTargetList(playerState.level);
				dispatchSystem = engine.getSystem(EventDispatchSystem.class);
				c3 = targetList3.size();
				for (int i = 0; i < c3; i++) {
					Entity ee = targetList3.get(i);
					Size eeSize = EventChannels.sizeMapper.get(ee);
					// Each entity inside the range is pushed before its damage message is queued.
					if (Math.abs(eeSize.width - size.width) < range) {
						if (!afterAlien) {
							GameHelper.addResourceByType(playerState.level, damage);
						}
						GameHelper.applyPush(engine, ee, pushPower, 0.05f);
						MessageEvent msg = MessageEvent.obtain(4);
						msg.setObjects(fromEntity, ee, damage, 1);
						dispatchSystem.enqueue(msg);
					}
				}
			return;
			case 416:
				size = EventChannels.sizeMapper.get(target);
				damage = (long) (playerState.rollDamage() * s.damage / 100.0f);
				float claxX = size.width;
				float claxY = size.height - 20;
				float slowPower = s.paramFloat1;
				ActorFactory.createMovingSprite(engine, claxX, claxY, "silver_claw", 243, 262, 34, 0, 0.15f, 0.05f, null);
				entity = ActorFactory.createMovingSprite(engine, claxX, claxY, "silver_claw", 243, 262, 34, 0, 0.15f, 0.05f, null);
				sc3 = EventChannels.spriteConfigMapper.get(entity);
				sc3.flipX = true;
	
				targetList2 = afterAlien ? CacheRegistry.defender : GameHelper.getTargetList(playerState.level);
				dispatchSystem = engine.getSystem(EventDispatchSystem.class);
				c3 = targetList2.size();
				for (int i = 0; i < c3; i++) {
					Entity ee = targetList2.get(i);
					Size eeSize = EventChannels.sizeMapper.get(ee);
					if (Math.abs(eeSize.width - size.width) < 300) {
						if (!afterAlien) {
							GameHelper.addResourceByType(playerState.level, damage);
						}
						MessageEvent msg = MessageEvent.obtain(4);
						msg.setObjects(fromEntity, ee, damage, 1);
						dispatchSystem.enqueue(msg);
						// A slow is applied only when paramFloat1 is positive, with half of the
						// entity's keyCache alpha as the last argument.
						if (slowPower > 0) {
							GameHelper.applySlow(engine, ee, slowPower, 0, CacheRegistry.keyCache.get(ee).alpha / 2.0f);
						}
					}
				}
			return;
			case 417:
				// random run other skill
				int skillCode = playerState.random.pollItem();
				// The id comes from the caster's own random pool, and applySkill reruns with it on
				// the same target; if the polled skill has this same type, it recurses again.
				AttackSkillInfo randomS = gameData.attackSkill.getSkill(skillCode);
				applySkill(engine, fromEntity, target, randomS);
			return;
			default:
			return;
		}
		// Reached only from cases 403, 404, 405 and 407.
		GameHelper.applyAction(engine, target, action);
	}

	/**
	 * Rescales the pool so the weights add up to 100. For example, if other items total 30, slot 0
	 * gets 70. If the others reach 100 or more, slot 0 gets a weight of zero.
	 */
	private void normalizeModifier(WeightedItemPool pool) {
		// slot 0 takes whatever weight is left so the pool sums to 100
		int wi = pool.getWeight(0);
		int total = pool.getTotalWeight();
		int buff = total - wi;
		int rest = Math.max(0, 100 - buff);
		// If there is no slot 0 yet and no weight is left over, no zero-weight slot 0 is added.
		if (wi > 0) {
			pool.setWeight(0, rest);
		} else if (rest > 0) {
			pool.addItem(0, rest);
		}
	}

	public void applyModifier(int modifierId, AttackSkillInfo s, int weight) {
		// Only category 3 skills are accepted, with weights from 1 to 100; anything else is
		// ignored.
		if (s.category != 3) {
			return;
		}
		if (weight <= 0 || weight > 100) {
			return;
		}
		WeightedItemPool pool = modifiers.get(modifierId);
		if (pool == null) {
			pool = new WeightedItemPool();
			modifiers.put(modifierId, pool);
		}
		// An old weight of 0 means the id is not in the pool yet. Weights only rise: an equal or
		// lower weight returns before rebalancing. Example: the pool {0:100} plus id 7 at 30
		// becomes {0:70, 7:30}.
		int oldW = pool.getWeight(s.id);
		if (oldW == 0) {
			pool.addItem(s.id, weight);
		} else if (weight <= oldW) {
			return;
		} else {
			pool.setWeight(s.id, weight);
		}
		normalizeModifier(pool);
	}

	public void castSkill(Engine engine, Entity fromEntity, Entity target, PlayerState playerState) {
		// Nothing is cast when no pool exists for this typeId or the pool is empty.
		WeightedItemPool pool = modifiers.get(playerState.typeId);
		if (pool == null || pool.size() <= 0) {
			return;
		}

		int sId = pool.pollItem();
		AttackSkillInfo s = gameData.attackSkill.getSkill(sId);
		// A polled id with no skill data casts nothing.
		if (s == null) {
			return;
		}
		// applySkill reads the caster's state from heroCache rather than from this playerState
		// argument.
		applySkill(engine, fromEntity, target, s);
	}
}
