/*
 * Casts an enemy skill by choosing a routine from the skill's type code; unlisted codes do
 * nothing. Each routine reads the attacker's Size as a position and its attack from
 * CacheRegistry.heroCache. It then spawns effect entities whose StateStack or skill action carries
 * out the movement and the hit. Damage is the attack value, scaled by enemySkill.damage as a
 * percentage in two of the routines.
 */
package app.battle.skill2;

import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.SaveProfile;
import app.battle2.BattleState;
import app.component.Size;
import app.component.StateStack;
import app.config.table.AttackSkillTable;
import app.config.table.ResTable;
import app.game.skill.EntityFactory;
import app.util.UiUtils;

import ecs.Engine;
import ecs.Entity;

import app.director.ServiceLocator;

import com.kusoman.game.core.EventChannels;

/**
 * 根据技能类型施放技能
 */
public class SpellDispatcher {
	public static void dispatchSkill(Engine engine, Entity attacker, AttackSkillTable.AttackSkillInfo enemySkill) {
		switch (enemySkill.type) {
		case 1001:
			castWaveStrike(engine, attacker, enemySkill);
			break;
		case 1002:
			castFollowUp(engine, attacker, enemySkill);
			break;
		case 1003:
			castTripleShot(engine, attacker, enemySkill);
			break;
		case 1004:
			castNone(engine, attacker, enemySkill);
			break;
		case 1005:
			castCurveBlade(engine, attacker, enemySkill);
			break;
		}
	}

	private static void castTripleShot(Engine engine, Entity attacker, AttackSkillTable.AttackSkillInfo enemySkill) {
		SaveProfile savedGame = ServiceLocator.get().getInstance(SaveProfile.class);
		int[] lines = new int[]{1, 2, 3};
		ResTable.ResInfo resInfo = savedGame.res.getRes(145);
		float startPosX = enemySkill.paramFloat1;
		float targetPosX = enemySkill.paramFloat2;
		int time = enemySkill.param1;
		
		// Damage is attack times the percentage, truncated, e.g. attack 200 at damage 150 gives
		// 300.
		long step = (long) (CacheRegistry.heroCache.get(attacker).getAttack() * enemySkill.damage / 100.0f);
		
		for(int idx=0; idx<lines.length; ++idx) {
			int line = lines[idx];
			Entity sprite = ActorFactory.createNamedEffect(engine, 1220, GameHelper.getLineOffset(line), 
					resInfo.skeleton, "idle", resInfo.width, resInfo.height);
			StateStack stateStack = engine.obtain(StateStack.class);
			// Speed is distance over time, with time floored at 1. So start 100, target 700 and
			// time 0 give 600 per tick instead of dividing by zero.
			stateStack.push(EntityFactory.obtainTargetHitAction(GameHelper.getSideTarget(line), line, 0.0F, Math.abs(targetPosX - startPosX) / Math.max(1, time), step));
			sprite.add(stateStack);
		}
	}

	private static void castCurveBlade(Engine engine, Entity attacker, AttackSkillTable.AttackSkillInfo enemySkill) {
		// The Size width and height are used as the x and y position.
		Size position = EventChannels.sizeMapper.get(attacker);
		float x = position.width  ;
		float y = position.height ;
		float startY = GameHelper.getLineOffset(2);
		int spd = 160;
		int time = 34;
		int count = 3;
		// Uses the full attack value; enemySkill.damage is not applied.
		long step = (long) CacheRegistry.heroCache.get(attacker).getAttack();

		Entity spriteEntity = ActorFactory.createSimpleSprite(engine, x, 
				y, "curve_blade", spd, spd, time);
		StateStack stateStack = engine.obtain(StateStack.class);
		// Slashes three times from the attacker toward the line-2 offset at speed 160.
		stateStack.push(EntityFactory.obtainSlashAction(2.5f, x, y, 31.0f, startY, spd, step, count));
		spriteEntity.add(stateStack);
		CacheRegistry.atlas.link(spriteEntity, "gp_spell");
	}

	private static void castWaveStrike(Engine engine, Entity attacker, AttackSkillTable.AttackSkillInfo enemySkill) {
		Size position = EventChannels.sizeMapper.get(attacker);
		float startX = position.width;
		float startY = position.height;
		
		float tickPass = enemySkill.param1;
		float waveSpeed = enemySkill.paramFloat1;
		// The wave ends half the attacker's scale to the right, e.g. x 50 with scale 80 ends at
		// 90.
		float endX = startX + CacheRegistry.keyCache.get(attacker).scale / 2.0f;
		long attack = (long) CacheRegistry.heroCache.get(attacker).getAttack();
		// Damage percentage as a fraction, e.g. 150 becomes 1.5.
		float attackRate = enemySkill.damage / 100.0f;
		boolean reversal = false;
		Entity wave = UiUtils.spawn(engine, EntityFactory.obtainMagicOrbSkill(tickPass, endX, startY, attack, attackRate, reversal, waveSpeed, CacheRegistry.defender));
		CacheRegistry.atlas.link(wave, "gp_spell");
	}

	private static void castFollowUp(Engine engine, Entity attacker, AttackSkillTable.AttackSkillInfo enemySkill) {
		Size position = EventChannels.sizeMapper.get(attacker);
		BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
		float x = position.width;
		float y = position.height;
	}

	private static void castNone(Engine engine, Entity attacker, AttackSkillTable.AttackSkillInfo enemySkill) {
		
	}
}
