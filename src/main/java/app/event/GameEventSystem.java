/*
 * Reacts to MessageTask events aimed at one entity and picks a handler by which known entity the
 * target is. The candidates, in order, are a bubble, the hero, the boss chest, the small dragon,
 * the butterfly dragon, any entity with a DataHolder, and the entity stored under "tg_swordman" in
 * the audio bank. The first match wins, so a hero that also holds data only gets the hero
 * handling. Handlers read and flip shared flags in GameState, in BattleState and in the
 * SaveProfile obtained from ServiceLocator.
 */
package app.event;

import app.battle.AnimationCache;
import app.battle.CacheRegistry;
import app.battle.ActorFactory;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SkillEffects;
import app.battle.skill.TaijiSwordSkill;
import app.battle.skill2.GameHelper;
import app.battle.state.EmptyState;
import app.battle.state.PlayerState;
import app.battle2.BattleState;
import app.component.DataHolder;
import app.component.EntityRegistry;
import app.component.Size;
import app.component.SpriteConfig;
import app.component.StateStack;
import app.component.Capacity;
import app.config.table.AttackSkillTable;
import app.config.table.ItemTable;
import app.game.skill.EnemyAi;
import app.game.skill.EntityFactory;
import app.game.skill.FlyerAction;
import app.game.skill.SwordmanBehavior;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.message.MessageTask;
import app.sprite.SpriteSet;
import app.ui.dialog.PetConfig.PetEntry;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

public class GameEventSystem extends ComponentSystem<MessageTask> {
	/**
	 * Switches the chest to its open sprite and disables its bounds. It then drops the item given
	 * by its DataHolder index, plus 10 drops of item 1003 and 20 of item 1002 at the chest's
	 * point, and adds a Capacity with limit 1 before refreshing the entity.
	 */
	private void openBossChest (Entity entity) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

		EventChannels.boundsMapper.get(entity).disabled = true;

		SpriteConfig spriteConfig = EventChannels.spriteConfigMapper.get(entity);
		Size size = EventChannels.sizeMapper.get(entity);
		spriteConfig.name = "boss_chest_open";

		AnimationCache cache = ServiceLocator.get().getInstance(AnimationCache.class);
		cache.applySprite(world, entity);
		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_open_bosschest.mp3");

		DataHolder dataHolder = EventChannels.dataHolderMapper.get(entity);
		Entity item = ActorFactory.createItemDrop(world, size.width, size.height, dataHolder.index);

		Capacity capacity = world.obtain(Capacity.class);
		capacity.limit = 1;
		entity.add(capacity);
		entity.refresh();

		// Clearing bossChest means later events on this entity no longer match the chest branch,
		// so the chest opens only once. chestItem keeps the new drop until handleArtifactMessage
		// sets it back to null.
		GameState.bossChest = null;
		GameState.chestItem = item;
		ItemTable.Item gold = profile.itemData.getById(1003);
		ItemTable.Item crystal = profile.itemData.getById(1002);

		int i = 0;
		for (i = 0; i < 10; i++) {
			ActorFactory.createDroppedItem(world, size.width, size.height, gold, true);
		}
		for (i = 0; i < 20; i++) {
			ActorFactory.createDroppedItem(world, size.width, size.height, crystal, true);
		}
	}

	/**
	 * Only data holders of kind 102 react. Their extra object is cast to ItemTable.Item without a
	 * check.
	 */
	private void handleArtifactMessage (Entity entity, DataHolder dataHolder) {
		if (dataHolder.kind != 102) {
			return;
		}

		EventChannels.boundsMapper.get(entity).disabled = true;

		ItemTable.Item item = (ItemTable.Item)dataHolder.extra;
		EventChannels.stateStackMapper.get(entity).push(EntityFactory.obtainItemPickupEffect(item));
		
		// The item name is wrapped in a colour markup tag, put into the tip text, and posted on
		// the EventBus as id 1031.
		String msg = GameHelper.getText("tip_get_artifact", "[#ffcb21]" + GameHelper.getTextSafe(item.name) + "[]");
		ServiceLocator.get().getInstance(EventBus.class).post(1031, msg);

		// An item of type 2 also applies a pet buff: point1 is read as the pet id, and that pet's
		// buff skill and chance are passed to SkillEffects.
		if (item.itemType == 2) {
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
			PetEntry pet = profile.badgeData.getPetByPetId((int)item.point1);
			
			AttackSkillTable.AttackSkillInfo skillInfo = profile.attackSkill.getSkill(pet.buffSkillId);
			ServiceLocator.get().getInstance(SkillEffects.class).applyModifier(pet.petId, skillInfo, pet.buffChance);
		}

		ServiceLocator.get().getInstance(MusicManager.class).playSound("decision8.mp3");
		GameState.chestItem = null;
	}

	/**
	 * Flips GameState.debugMode only when naLks lacks 2 and hasNanSk(2) is true. It then refreshes
	 * the FlyerAction animation unless battle is held.
	 */
	private void toggleFlag (Entity entity) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		if (profile.user.naLks.contains(2)) {
			return;
		}

		if (!profile.user.hasNanSk(2)) {
			return;
		}

		GameState.debugMode = !GameState.debugMode;

		FlyerAction flyerAction = (FlyerAction)GameHelper.getSkillTarget(entity, FlyerAction.typeId);
		if (flyerAction != null && !GameState.battleHeld) {
			flyerAction.updateAnimation();
		}
	}

	/**
	 * Needs a progress of at least 10 at index 2. getSafe skips entities without a state stack,
	 * and an EnemyAi on the stack has its movement resumed.
	 */
	private void triggerFullCharge (Entity entity) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		if (profile.user.getProgress(2) < 10) {
			return;
		}

		StateStack stack = EventChannels.stateStackMapper.getSafe(entity);
		if (stack == null) {
			return;
		}

		EnemyAi enemyAi = (EnemyAi)stack.findById(EnemyAi.typeId);
		if (enemyAi != null) {
			enemyAi.resumeMove();
		}
	}

	/**
	 * autoFire toggles whenever battle is active, even with no hero. The wand sprite in the hero's
	 * registry is then brought in line with the new state.
	 */
	private void updateWandEffect (Entity entity) {
		BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
		if (!battleState.active) {
			return;
		}

		battleState.autoFire = !battleState.autoFire;

		if (GameState.hero == null) {
			return;
		}

		EntityRegistry spriteCache = EventChannels.entityRegistryMapper.get(GameState.hero);

		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		SpriteSet.SpriteFrame frame = profile.decorator.findByName("sprite_wand_effect");
		if (frame == null) {
			return;
		}

		// With maxInterval above 0 and autoFire now on, a missing frame gets a deco box with
		// EmptyState that is registered under the frame, while an existing one is left alone. In
		// every other case an existing entry is removed, so turning autoFire off, or a maxInterval
		// of 0, clears it.
		if (battleState.maxInterval > 0) {
			if (battleState.autoFire) {
				if (!spriteCache.has(frame)) {
					Entity effect = ActorFactory.createDecoBox(world, frame, entity, 8, -56, 100, 47);
					EmptyState emptyState = world.obtain(EmptyState.class);
					effect.add(emptyState);
					spriteCache.put(frame, effect);
				}
				return;
			}

			if (!spriteCache.has(frame)) {
				return;
			}
		} else {
			if (!spriteCache.has(frame)) {
				return;
			}
		}

		spriteCache.remove(frame);
	}

	/**
	 * Applies only while battle is active, not ready, with a back slot set and battleHeld off.
	 */
	private void upgradeSwordman (Entity entity) {
		BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
		if (!battleState.active) {
			return;
		}

		if (battleState.ready) {
			return;
		}

		if (battleState.backSlot == 0) {
			return;
		}

		if (GameState.battleHeld) {
			return;
		}

		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

		// A SwordmanBehavior with zero skills is also required. Skills are stopped and the
		// TaijiSword effect is consumed before the slot switch, so a back slot other than 9 or 10
		// still stops them but sets no roll.
		PlayerState state = CacheRegistry.heroCache.get(entity);
		SwordmanBehavior behavior = (SwordmanBehavior)GameHelper.getSkillTarget(entity, SwordmanBehavior.typeId);
		if (behavior == null || behavior.getSkillCount() != 0) {
			return;
		}

		behavior.stopSkills();
		GameHelper.consumeSkillEffect(entity, TaijiSwordSkill.typeId);
		int actionType = 0;

		switch (battleState.backSlot) {
		case 9:
			actionType = 2421;
			break;
		case 10:
			actionType = 2411;
			break;
		default:
			return;
		}

		// Back slot 9 queues 2421 and slot 10 queues 2411. stunTime grows by the state's speed, so
		// a stunTime of 3 with speed 2 becomes 5.
		state.pendingRoll = actionType;
		state.stunTime += state.speed;
	}

	@Override
	public void processWith (MessageTask event, Engine world) {
		Entity entity = event.target;
		// A null target, or one with id -1, is ignored.
		if (entity != null && entity.id != -1) {
			if (CacheRegistry.bubble.contains(entity)) {
				GameHelper.spawnMagicBoxFx(world, entity);
			} else if (GameState.hero == entity) {
				updateWandEffect(entity);
			} else if (GameState.bossChest == entity) {
				openBossChest(entity);
			} else if (GameState.smallDragon == entity) {
				triggerFullCharge(entity);
			} else if (GameState.butterflyDragon == entity) {
				toggleFlag(entity);
			} else if (EventChannels.dataHolderMapper.has(entity)) {
				handleArtifactMessage(entity, EventChannels.dataHolderMapper.get(entity));
			} else if (CacheRegistry.audioBank.get("tg_swordman") == entity) {
				upgradeSwordman(entity);
			}
		}
	}
}
