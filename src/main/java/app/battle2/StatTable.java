/*
 * Keeps per-id totals of damage, health and duration built from pet level rows, each scaled by a
 * weight. add finds or creates the bucket for an id, folds one level into it through accumulate,
 * then adds elapsed time. accumulate scales the level's values by bonuses from PetAbilityTable and
 * GemPowerManager, looked up through ServiceLocator, and merges in the bucket stored under that
 * level's pet id.
 */
package app.battle2;

import app.config.table.PetTable2;
import app.director.ServiceLocator;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;

public class StatTable {
	// 属性桶
	public static final class StatBucket {
		public float damage;
		public float health;
		public long duration;
		public IntArray targetIds = new IntArray();

		public void addTime(long timeDiff) {
			this.duration += timeDiff;
		}

		public void accumulate(PetTable2.PetLevel level, StatTable.StatBucket bucket, float weight) {
			// A pet id already in this bucket is skipped, so each pet counts once per bucket; add
			// still adds the time.
			if (this.targetIds.contains(level.petId)) {
				return;
			}

			PetAbilityTable dl = ServiceLocator.get().getInstance(PetAbilityTable.class);
			PetAbilityTable.PetAbilityPlus dragonInfo = dl.getAbility(level.petId);

			GemPowerManager tc = ServiceLocator.get().getInstance(GemPowerManager.class);
			GemPowerManager.GemPowerState ti = tc.getStateById(level.petId);

			// Example: goldValue 100, chance 4, dmg 0.1, ti.damage 0.2, weight 0.5 gives 25 * 1.3
			// * 0.5 = 16.25.
			this.damage += (level.goldValue / level.chance) * (1 + dragonInfo.dmg + ti.damage) * weight;
			this.health += (level.expValue) * (1 + dragonInfo.hp + ti.hp) * weight;

			this.targetIds.add(level.petId);

			// The merge is skipped when the pet's bucket is this bucket, which happens when id
			// equals petId; without that check the bucket would add its own totals to itself.
			if (bucket != null && bucket != this) {
				this.damage += bucket.damage;
				this.health += bucket.health;
				this.targetIds.addAll(bucket.targetIds);
			}

		}

	}

	IntMap<StatBucket> entries = new IntMap<StatBucket>();

	public StatBucket get(int id) {
		return entries.get(id);
	}

	public void clear() {
		entries.clear();
	}

	// @param id 生物id
	// @param info 生物等级相关配置项
	// @param weight 衰减系数
	// @param timeDiff 持续时间
	public void add(int id, PetTable2.PetLevel info, float weight, long timeDiff) {
		StatBucket bucket = entries.get(id);
		if (bucket == null) {
			bucket = new StatBucket();
			entries.put(id, bucket);
		}

		// The bucket stored under info.petId may be null, and accumulate then skips the merge.
		bucket.accumulate(info, entries.get(info.petId), weight);
		bucket.addTime(timeDiff);
	}

}
