/*
 * Shows a smoke sprite that follows the entity. Once 0.4 s have passed, it rebuilds the entity as
 * a pet, taking the skeleton atlas, health, attack, speeds, attack animations and random table
 * from the PetLevel and pet data, then calls execute. The sprite is freed only by releaseEffect,
 * which reset calls.
 */
package app.game.skill;

import anim.AnimPlayer;
import ecs.Engine;
import ecs.Entity;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Health;
import app.component.Size;
import app.systems.SkillContext;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.config.table.PetTable2.PetInfo;
import app.config.table.PetTable2.PetLevel;
import app.config.table.ResTable.ResInfo;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;

import com.kusoman.game.core.EventChannels;

public class SmokeSkill extends ActionBase {

	public static final int typeId = IdGenerator.next();

	public long smokeId;
	public long startTime;
	public PetLevel data;

	private float timer;
	private Entity smokeEffect;

	public SmokeSkill() {
		id = typeId;
	}

	private void releaseEffect() {
		if (smokeEffect != null) {
			smokeEffect.destroy();
			smokeEffect = null;
		}
	}

	@Override
	protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
		Size temp = EventChannels.sizeMapper.get(entity);
		timer = 0;
		smokeEffect = ActorFactory.createSimpleSprite(engine, temp.width, temp.height, "fx_smoke1", 180, 255, 34);
	}

	@Override
	public void onRun(Engine engine, SkillContext ctx, Entity e, float delta) {
		timer += delta;

		// An id of -1 marks the sprite as gone, and it is then no longer moved.
		if (smokeEffect != null && smokeEffect.id != -1) {
			Size src = EventChannels.sizeMapper.get(e);
			Size target = EventChannels.sizeMapper.get(smokeEffect);
			target.width = src.width;
			target.height = src.height;
		}

		if (timer >= 0.4f) {
			SaveProfile dataCache = ServiceLocator.get().getInstance(SaveProfile.class);
			ResInfo resData = dataCache.res.getRes(data.resId);
			PlayerState state = CacheRegistry.heroCache.get(e);
			PetInfo honeyPetData = dataCache.petData.getPet(data.petId);

			RenderState atlasData = CacheRegistry.keyCache.get(e);
			// The old animation state and cache are cleared and a new AnimPlayer is set before
			// SkeletonManager.attachSkeleton attaches a skeleton to the entity.
			atlasData.animState = null;

			atlasData.atlasName = resData.skeleton;
			atlasData.clearCache();
			atlasData.pipeline = new AnimPlayer();

			Health health = EventChannels.healthMapper.get(e);
			// Current and max health both take startTime, so the pet starts at full health.
			health.current = health.max = startTime;

			state.baseAttack.setValue(smokeId);

			state.speed = data.chance;
			state.animSpeed = data.star;
			// Damage range and stun are zeroed; speed comes from data.chance and animSpeed from
			// data.star.
			state.maxDamage = 0;
			state.minDamage = 0;
			state.stunTime = 0;
			state.setOffsetY(0);
			state.actionAnims.clear();
			state.actionAnims.addAll(honeyPetData.attackAnims);
			state.random.clear();
			SkeletonManager skMan = ServiceLocator.get().getInstance(SkeletonManager.class);
			skMan.attachSkeleton(engine, e);

			GameHelper.syncSkillGauge(e);
			MeleeMoveAction move = (MeleeMoveAction) GameHelper.getSkillTarget(e, MeleeMoveAction.typeId);
			// Pet id 5 gets random entry (25, 1). Any other pet gets (1, 1), spriteId 2 and a move
			// limit of 180.
			if (honeyPetData.id == 5) {
				state.random.addItem(25, 1);
			} else {
				state.random.addItem(1, 1);
				state.spriteId = 2;
				move.limit = 180;
			}
			execute(engine, ctx, e, delta);
		}
	}

	@Override
	public void reset() {
		super.reset();
		releaseEffect();
	}
}
