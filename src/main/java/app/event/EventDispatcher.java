/*
 * Handles events that pair an attacker with a target. processWith routes each PairEvent by its
 * message id to one private handler, and every handler except the camera case destroys the first
 * entity. Hit handlers read the bullet record and its value from CacheRegistry.slotCache, spawn a
 * named particle at the target, and send a MessageEvent with id 4 carrying attacker, target,
 * amount and 2. That message is either dispatched at once or enqueued on the EventDispatchSystem.
 * Area handlers test the defender bag plus the hero, or the alien bag, by squared distance from
 * the blast point.
 */
package app.event;

import app.action.Effect;
import app.battle.CacheRegistry;
import app.battle.ActorFactory;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.PooledEvent;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.component.Size;
import app.component.StateStack;
import app.config.table.AttackSkillTable;
import app.config.table.BulletTable;
import app.game.skill.EntityFactory;
import app.game.skill.PunchShieldAction;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;

public class EventDispatcher extends ComponentSystem<PairEvent> {
	/**
	 * A null target or one with id -1 stops right after the attacker is destroyed, so no particle
	 * or message follows. The message is dispatched immediately, unlike the enqueued ones in the
	 * area handlers.
	 */
	private void applyHitEffect (Entity attacker, Entity target) {
		PooledEvent event = CacheRegistry.slotCache.get(attacker);
		BulletTable.Bullet bullet = event.payload;
		// The slot entry's timestamp field is the amount forwarded as arg1 of the outgoing
		// message.
		long param = event.timestamp;

		attacker.destroy();
		if (target == null || target.id == -1) {
			return;
		}

		Size size = EventChannels.sizeMapper.get(target);
		if (bullet.hitEffect != null) {
			ActorFactory.createNamedParticle(world, size.width, size.height, bullet.hitEffect);
		}

		MessageEvent msg = MessageEvent.obtain(4);
		msg.setObjects(attacker, target, param, 2);
		getEventBus().dispatch(msg);
	}

	private void applyDamage (Entity attacker, Entity target, long damage) {
		attacker.destroy();
		GameHelper.applyHeal(world, target, damage);
	}

	/**
	 * The blast centre is the attacker's Size point, captured before the attacker is destroyed.
	 * Every defender in range, and the hero, gets a queued message 4 with the damage. Example:
	 * radius 60 gives a radiusSq of 3600, so a defender 50 away (2500) is hit and one exactly 60
	 * away (3600) is not.
	 */
	private void explodeArea (Entity attacker, Entity impact, long damage, float radius) {
		Size size = EventChannels.sizeMapper.get(attacker);
		float x = size.width;
		float y = size.height;
		attacker.destroy();
		ActorFactory.createNamedParticle(world, x, y, "barlong_explode");

		EntityBag<Entity> defenders = CacheRegistry.defender;
		float radiusSq = radius * radius;
		EventDispatchSystem eventBus = world.getSystem(EventDispatchSystem.class);

		int i = 0;
		for (int n = defenders.size(); i < n; i++) {
			Entity defender = defenders.get(i);
			Size defenderSize = EventChannels.sizeMapper.get(defender);
			float distSq = Vector2.dst2(defenderSize.width, defenderSize.height, x, y);
			if (distSq < radiusSq) {
				MessageEvent event = MessageEvent.obtain(4);
				event.setObjects(attacker, defender, damage, 2);
				eventBus.enqueue(event);
			}
		}

		// The hero is tested separately from the defender bag and is skipped when it is null or
		// has id -1.
		Entity player = GameState.hero;
		if (player == null || player.id == -1) {
			return;
		}
		Size playerSize = EventChannels.sizeMapper.get(player);

		float distSq = Vector2.dst2(playerSize.width, playerSize.height, x, y);
		if (distSq < radiusSq) {
			MessageEvent event = MessageEvent.obtain(4);
			event.setObjects(attacker, player, damage, 2);
			eventBus.enqueue(event);
		}
	}

	/**
	 * The blast centre has 100 subtracted from the second coordinate, and the radius comes from
	 * bullet.param1. Each alien in range adds the slot value to currency and gets a queued message
	 * 4, so three aliens in range add the value three times. The explosion sound plays even when
	 * nothing is hit.
	 */
	private void explodeBlast (Entity attacker, Entity target) {
		PooledEvent event = CacheRegistry.slotCache.get(attacker);
		BulletTable.Bullet bullet = event.payload;
		Size size = EventChannels.sizeMapper.get(attacker);

		long param = event.timestamp;
		float radius = bullet.param1;
		float x = size.width;
		float y = size.height - 100.0F;
		attacker.destroy();

		if (bullet.hitEffect != null) {
			ActorFactory.createNamedParticle(world, x, y, bullet.hitEffect);
		}

		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_explosion.mp3");
		EntityBag<Entity> aliens = CacheRegistry.alien;
		EventDispatchSystem eventBus = world.getSystem(EventDispatchSystem.class);
		int i = 0;
		for (int n = aliens.size(); i < n; i++) {
			Entity alien = aliens.get(i);
			Size alienSize = EventChannels.sizeMapper.get(alien);
			float distSq = Vector2.dst2(x, y, alienSize.width, alienSize.height);
			if (distSq < radius * radius) {
				GameHelper.addCurrency(param);

				MessageEvent msg = MessageEvent.obtain(4);
				msg.setObjects(attacker, alien, param, 2);
				eventBus.enqueue(msg);
			}
		}
	}

	/**
	 * Only targets still in the alien bag are hit. Any other target, including a null or removed
	 * one, costs only the attacker. The amount goes to currency and is queued as message 4.
	 */
	private void applyHit (Entity attacker, Entity target, long damage) {
		attacker.destroy();
		if (target == null || target.id == -1 || !CacheRegistry.alien.contains(target)) {
			return;
		}

		Size size = EventChannels.sizeMapper.get(target);
		float x = size.width;
		float y = size.height;
		ActorFactory.createNamedParticle(world, x, y, "hit3");
		GameHelper.addCurrency(damage);

		MessageEvent msg = MessageEvent.obtain(4);
		msg.setObjects(attacker, target, damage, 2);
		world.getSystem(EventDispatchSystem.class).enqueue(msg);
	}

	/**
	 * The target must be live and present in heroCache. Its hit message is dispatched at once,
	 * before any status effect is considered.
	 */
	private void applyStatusEffect (Entity attacker, Entity target) {
		PooledEvent event = CacheRegistry.slotCache.get(attacker);
		BulletTable.Bullet bullet = event.payload;
		long damage = event.timestamp;
		attacker.destroy();
		if (target == null || target.id == -1 || CacheRegistry.heroCache.getSafe(target) == null) {
			return;
		}

		Size size = EventChannels.sizeMapper.get(target);
		if (bullet.hitEffect != null) {
			ActorFactory.createNamedParticle(world, size.width, size.height, bullet.hitEffect);
		}

		GameHelper.addCurrency(damage);

		MessageEvent msg = MessageEvent.obtain(4);
		msg.setObjects(attacker, target, damage, 2);
		getEventBus().dispatch(msg);

		// A positive originY stops here, after the damage has been sent but before any status
		// effect is applied.
		PlayerState playerState = CacheRegistry.heroCache.getSafe(target);
		if (playerState != null && playerState.originY > 0) {
			return;
		}

		Effect effect = null;
		// The bullet type picks the effect, and only for a living target. Type 5 gives a fire tick
		// (3.0, 0.5) carrying half the damage, so damage 11 gives 5 by long division. Type 12
		// gives a 0.5 flash and type 13 a 1.0 freeze. Any other type adds nothing.
		switch (bullet.type) {
		case 5:
			if (!(EventChannels.healthMapper.get(target)).isAlive()) {
				return;
			}
			effect = app.battle.skill.EffectFactory.createDualFireTickAction(3.0F, 0.5F, damage / 2L);
			break;
		case 12:
			if (!(EventChannels.healthMapper.get(target)).isAlive()) {
				return;
			}
			effect = app.battle.skill.EffectFactory.createFlashEffect(0.5F);
			break;
		case 13:
			if (!(EventChannels.healthMapper.get(target)).isAlive()) {
				return;
			}
			effect = app.battle.skill.EffectFactory.createFreezeAction(1.0F, 0L);
			break;
		default:
			return;
		}
		GameHelper.applyAction(world, target, effect);
	}

	/**
	 * Sends message 4 with the given amount through dispatch, with no particle and no currency
	 * change.
	 */
	private void queueHit (Entity attacker, Entity target, long damage) {
		attacker.destroy();
		if (target == null || target.id == -1) {
			return;
		}

		MessageEvent msg = MessageEvent.obtain(4);
		msg.setObjects(attacker, target, damage, 2);
		getEventBus().dispatch(msg);
	}

	/**
	 * With battleHeld set, nothing happens and the projectile is not destroyed.
	 */
	private void applyHitSound (Entity attacker, Entity target) {
		if (GameState.battleHeld) {
			return;
		}

		attacker.destroy();
		if (target == null || target.id == -1) {
			return;
		}

		// After the hit particle, GameHelper adds its magic box effect on the target. No message
		// or currency change follows.
		Size size = EventChannels.sizeMapper.get(target);
		ActorFactory.createNamedParticle(world, size.width, size.height, "hit3");
		GameHelper.spawnMagicBoxFx(world, target);
	}

	/**
	 * arg1 is read as an attack skill id. An unknown skill, or a target whose stack already holds
	 * a PunchShieldAction, leaves only the attacker destroyed, so shields from this path never
	 * stack.
	 */
	private void applyEffectValue (Entity attacker, Entity target, long skillId) {
		attacker.destroy();
		if (target == null || target.id == -1) {
			return;
		}

		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		AttackSkillTable.AttackSkillInfo skillInfo = profile.attackSkill.getSkill((int)skillId);
		if (skillInfo == null) {
			return;
		}

		StateStack stack = EventChannels.stateStackMapper.get(target);
		if (stack.contains(PunchShieldAction.typeId)) {
			return;
		}

		PlayerState hero = CacheRegistry.heroCache.get(target);
		// The hero's attack is scaled by the skill damage as a percentage. Attack 250 and damage
		// 40 give 250 * 40 / 100 = 100, and the cast truncates any fraction toward zero.
		long amount = (long)(hero.getAttack() * skillInfo.damage / 100.0F);
		
		stack.push(EntityFactory.obtainPunchShieldAction(amount, skillInfo.param1, skillInfo.param2, 2));
	}

	@Override
	public void processWith (PairEvent event, Engine world) {
		switch (event.message) {
		case 1:
			applyStatusEffect(event.first, event.second);
			break;
		case 3:
			explodeBlast(event.first, event.second);
			break;
		case 4:
			applyHitEffect(event.first, event.second);
			break;
		case 9:
			explodeArea(event.first, event.second, event.arg1, event.argf1);
			break;
		case 6:
			applyHit(event.first, event.second, event.arg1);
			break;
		case 7:
			applyDamage(event.first, event.second, event.arg1);
			break;
		case 5:
			applyHitSound(event.first, event.second);
			break;
		case 10:
			queueHit(event.first, event.second, event.arg1);
			break;
		case 8:
			applyEffectValue(event.first, event.second, event.arg1);
			break;
		case 41:
			// A player arrow lands (DelayedEvent after its flight): a small blast where it hits.
			explodeArea(event.first, null, event.arg1, 60.0F);
			break;
		case 43:
			// A falling fire ball reaches its destination.
			explodeArea(event.first, null, event.arg1, 120.0F);
			break;
		case 58:
			// A vestige fire reaches its lane.
			explodeArea(event.first, null, event.arg1, 100.0F);
			break;
		case 2:
			// Unlike the other cases, this one destroys nothing; it only tells the first entity's
			// camera controller to wander.
			EventChannels.cameraControllerMapper.get(event.first).wander();
		}
	}
}
