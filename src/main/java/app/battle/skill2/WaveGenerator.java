/*
 * Builds the enemy list for one level. generateWave draws a total from the level's SpawnRule,
 * splits it between the first and second five seconds through fillWave, adds a boss on every tenth
 * level, and sorts by spawn time. createEnemy picks a normal, elite or giant monster, whose stats
 * come from level polynomials.
 */
package app.battle.skill2;

import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.config.table.AlienTable;
import app.config.table.MonsterTable;
import app.config.table.SpawnRule;
import app.config.table.WaveTable2;
import com.badlogic.gdx.math.MathUtils;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;

import java.util.Arrays;
import java.util.Comparator;

public class WaveGenerator
{
	private int level;
	private FloatArray timeOffsets = new FloatArray();
	private IntArray kinds = new IntArray();
	Comparator<WaveTable2.Wave> byTime = new ValueComparator();
	private SaveProfile monsterService = ServiceLocator.get().getInstance(SaveProfile.class);
	private ChallengeConfigs bossService = ServiceLocator.get().getInstance(ChallengeConfigs.class);

	/**
	 * Hp and damage use c0*L + c1*L^2 + c2*L^3 + c3*L^4 with the level field as L; level 2 with
	 * ctHp {10,1,0,0} and hpScale 1 gives 24 hp, or 120 for a giant.
	 */
	private MonsterTable.Spawn buildMonsterStats(SpawnRule config, int alienId, boolean isGiant)
	{
		MonsterTable.Monster data = monsterService.monsterData.getById(alienId);

		MonsterTable.Spawn bl = new MonsterTable.Spawn();
		bl.monsterId = alienId;
		bl.level = 0;
		bl.chance = MathUtils.random(
			data.ctCdRegion[0],
			data.ctCdRegion[1]
		);
		bl.hp = (long) ((data.ctHp[0] * level + data.ctHp[1] * Math.pow(level, 2) + data.ctHp[2] * Math.pow(level, 3) + data.ctHp[3] * Math.pow(level, 4))
			* data.hpScale *
			(isGiant ? 5 : 1)
		);

		bl.damage = (long) ((data.ctDmg[0] * level + data.ctDmg[1] * Math.pow(level, 2) + data.ctDmg[2] * Math.pow(level, 3) + data.ctDmg[3] * Math.pow(level, 4))
			* bl.chance
			* data.dmgScale *
			(isGiant ? 3 : 1)
		);

		// Speed varies by up to 20% either way and is truncated, so ctSpeed 100 gives 80 to 120.
		bl.slot = (int) (data.ctSpeed * MathUtils.random(0.8f, 1.2f));
		bl.critRate = data.ctCriChance;
		bl.bonus = config.bombId;

		return bl;
	}

	private AlienTable.Alien buildBossStats(SpawnRule config, int alienId)
	{
		// Boss stats start from the level-1 table entry; null is returned if there is none, and
		// otherwise hp and damage are recomputed for the current level.
		AlienTable.Alien temp = monsterService.bossData.findByIdAndLevel(alienId, 1);
		AlienTable.Alien bl = null;
		if (temp != null)
		{
			bl = new AlienTable.Alien();
			bl.copyFrom(temp);
			bl.hp = (long) ((temp.ctHp[0] * level + temp.ctHp[1] * Math.pow(level, 2) + temp.ctHp[2] * Math.pow(level, 3) + temp.ctHp[3] * Math.pow(level, 4))
				* temp.hpScale);

			bl.bomb = 100;
			bl.ragePkg = config.ragePkg;
			bl.dmg = (long) ((temp.ctDmg[0] * level + temp.ctDmg[1] * Math.pow(level, 2) + temp.ctDmg[2] * Math.pow(level, 3) + temp.ctDmg[3] * Math.pow(level, 4)) * bl.cd * temp.dmgScale);
			bl.spd = temp.spd;
			bl.criChance = temp.criChance;
			System.out.println("createBoss factor=" + Arrays.toString(temp.ctDmg));
			System.out.println("dmg=" + bl.dmg + " bl.cd=" + bl.cd + " dmgScale=" + temp.dmgScale);

		}
		return bl;
	}

	private WaveTable2.Wave createEnemy(float time, int species)
	{
		return createEnemy(time, species, true, true);
	}

	private WaveTable2.Wave createEnemy(float time, int species, boolean allowGiant, boolean allowElite)
	{
		SpawnRule config = bossService.getConfig(level);

		boolean isGiant = false;

		// A giant roll takes priority; the elite roll happens only for non-giants, and a zero from
		// the elite pool falls back to a random id from UiConstants.itemIds.
		if (allowGiant && MathUtils.randomBoolean(config.chanceLow))
		{
			isGiant = true;
		}

		if (config != null)
		{
			WaveTable2.Wave data = new WaveTable2.Wave();
			int alienId;
			if (isGiant)
			{
				alienId = config.giantCan.pollItem();
			}
			else
			{
				if (allowElite && MathUtils.randomBoolean(config.chanceHigh))
				{
					alienId = config.elderCan.pollItem();
					if (alienId == 0)
					{
						alienId = UiConstants.itemIds.random();
					}
				}
				else
				{
					int[] can = config.can;
					alienId = can[MathUtils.random(can.length - 1)];
				}
			}
			data.alienId = alienId;
			data.alienLevel = 0;
			data.pathInfo = buildMonsterStats(config, alienId, isGiant);
			// Integer division, so level 25 gives mission 2.
			data.mission = level / 10;
			data.tick = time;
			data.wave = level;
			// Giants get spawn type 6 and other enemies get 1; the species argument is stored in
			// spawnParam1.
			data.spawnType = isGiant ? 6 : 1;
			data.spawnParam1 = species;

			return data;
		}
		return null;
	}

	private WaveTable2.Wave createBoss(SpawnRule config)
	{
		WaveTable2.Wave data = new WaveTable2.Wave();
		int alienId = config.boss;
		data.alienId = alienId;
		data.alienLevel = 0;
		data.alienSpec = buildBossStats(config, alienId);
		data.mission = level / 10;
		data.tick = 10f;
		data.wave = level;
		data.spawnType = 10;
		data.spawnParam1 = 0;
		return data;
	}

	/**
	 * 生成一段时间内的怪物
	 * @param waves 输出数组
	 * @param start 开始时间
	 * @param end 结束时间
	 * @param tot 怪物总数
	 */
	private void fillWave(Array<WaveTable2.Wave> waves, float start, float end, int tot)
	{
		if (start > end)
		{
			throw new IllegalArgumentException("startTime must be less than endTime. currentStart=" + start + " end=" + end);
		}

		// The group count starts at 1 to 6, capped by tot, then grows until three per group can
		// cover tot; tot 10 with a roll of 2 becomes 4 groups.
		int groupCount = Math.min(MathUtils.random(1, 6), tot);

		while (groupCount * 3 < tot)
		{
			groupCount++;
		}

		timeOffsets.clear();
		kinds.clear();
		for (int j = 0; j < groupCount; j++)
		{
			timeOffsets.add(MathUtils.random(start, end));
		}
		timeOffsets.sort();
		int count = 0;
		// Every group starts at the same size and count holds the leftover enemies: tot 10 over 4
		// groups is under 12 but not under 8, so each group gets 2 and count is 2. With tot 0
		// there are no groups and nothing is added.
		if (tot < groupCount * 3)
		{
			if (tot < groupCount * 2)
			{
				for (int j = 0; j < groupCount; j++)
				{
					kinds.add(1);
				}
				count = tot - groupCount;
			}
			else
			{
				for (int j = 0; j < groupCount; j++)
				{
					kinds.add(2);
				}
				count = tot - groupCount * 2;
			}
		}
		else
		{
			for (int j = 0; j < groupCount; j++)
			{
				kinds.add(3);
			}
		}

		int remaining = count;
		// Random picks that land on a full group are wasted, so the sweep below hands any
		// remainder to the earliest groups still under three.
		for (int i = 0; i < count; i++)
		{
			int index = MathUtils.random(kinds.size - 1);
			int k = kinds.get(index);
			if (k < 3)
			{
				kinds.set(index, k + 1);
				remaining--;
			}
		}

		for (int j = 0; j < kinds.size && remaining > 0; j++)
		{
			int k = kinds.get(j);
			if (k < 3)
			{
				kinds.set(j, k + 1);
				remaining--;
			}
		}

		for (int i = 0; i < timeOffsets.size; i++)
		{
			int kind = kinds.get(i);
			float t = timeOffsets.get(i);
			if (kind == 3)
			{
				waves.add(createEnemy(t, 1));
				waves.add(createEnemy(t, 2));
				waves.add(createEnemy(t, 3));
			}
			else if (kind == 2)
			{
				// Two independent rolls, so both enemies can share a species.
				int typeA = GameHelper.randomOneToThree();
				int typeB = GameHelper.randomOneToThree();
				waves.add(createEnemy(t, typeA));
				waves.add(createEnemy(t, typeB));
			}
			else
			{
				waves.add(createEnemy(t, GameHelper.randomOneToThree()));
			}
		}
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * The level argument selects the SpawnRule and the boss check only; enemy stats and their
	 * rules read the level field set through setLevel.
	 */
	public void generateWave(Array<WaveTable2.Wave> out, int level)
	{
		out.clear();

		SpawnRule config = bossService.getConfig(level);
		int limit = MathUtils.random(config.min, config.max);
		// Between 30% and 70% of the total goes to the first window; a limit of 20 with a roll of
		// 0.45 gives 9, then 11.
		int first = (int) (limit * MathUtils.random(0.3f, 0.7f));
		fillWave(out, 0, 5, first);
		fillWave(out, 5, 10, limit - first);

		if (level % 10 == 0)
		{
			out.add(createBoss(config));
		}

		out.sort(byTime);
	}

	class ValueComparator implements Comparator<WaveTable2.Wave>
	{
		@Override
		public int compare(WaveTable2.Wave b1, WaveTable2.Wave b2)
		{
			return Float.compare(b1.tick, b2.tick);
		}
	}
}
