/*
 * Computes one set of effect parameters from a skill's stats, the critical and buff flags and
 * saved-profile bonuses, then applies the same flash effect to every entity in
 * CacheRegistry.defender.
 */
package app.battle.skill2;

import app.battle.CacheRegistry;
import app.battle.SaveProfile;
import app.ui.dialog.PetConfig;
import app.battle2.GemPowerManager;
import app.config.table.AttackSkillTable;
import app.config.table.PetTable2;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

final class EffectBroadcastTask implements Runnable {
	final SaveProfile services;
	final PetTable2.PetInfo data;
	final AttackSkillTable.AttackSkillInfo stats;
	final boolean critical;
	final GemPowerManager.GemPowerState buff;
	final boolean hasBuff;
	final Engine engine;

	EffectBroadcastTask(SaveProfile services, PetTable2.PetInfo data, AttackSkillTable.AttackSkillInfo stats, boolean critical, GemPowerManager.GemPowerState buff, boolean hasBuff, Engine engine) {
		this.services = services;
		this.data = data;
		this.stats = stats;
		this.critical = critical;
		this.buff = buff;
		this.hasBuff = hasBuff;
		this.engine = engine;
	}

	@Override
	public void run()
	{
		PetConfig.PetEntry badgeInfo = services.badgeData.findPetByPetId(4);
		float epRate = services.epicArtifacts.get(9).getParamF1(data.id);
		// A critical hit scales the base by the talent duration and the buff adds a flat bonus:
		// param1 10, talentDuration 0.5 and badge param1 2 give 10*1.5+2 = 17; badgeInfo is read
		// only when hasBuff is true.
		float param1 = stats.param1 * (1 + (critical ? buff.talentDuration : 0)) + (hasBuff ? badgeInfo.param1 : 0);
		int effectType = stats.param2;
		float period = stats.paramFloat1 + (hasBuff ? badgeInfo.paramFloat1 :0) + (critical ? buff .talentBuff : 0);
		// The artifact rate adds to the multiplier, so paramFloat2 4, talentFrequency 0.25 and
		// epRate 0.1 give 4*1.35 = 5.4.
		float ink = stats.paramFloat2 * (1 + (critical ? buff.talentFrequency : 0) + epRate);

		EntityBag<Entity> bag = CacheRegistry.defender;
		for (int i = 0,size = bag.size(); i < size; i++)
		{
			Entity entity = bag.get(i);

			GameHelper.applyFlash(engine, entity, param1, period, ink, effectType, .5f);
		}
	}
}
