/*
 * Keeps the swordsman hero's saved progress: level, prestige count, rest counter, skill points,
 * and the levels of active, passive and elite skills. All of it is read and written through libGDX
 * Json as flat id/level arrays. addSkLevel raises the level and turns every two levels into one
 * skill point, tracking converted levels in skLevel; spendSkPoint then spends those points.
 * rebirth checks its preconditions, resets the level and much of the profile's world state, and
 * raises prestige. After that it refreshes the dependent services and posts events. Counters are
 * kept in wrapper objects read through getValue.
 */
package app.battle2;

import app.battle.SaveProfile;
import app.battle.SoundRouter;
import app.battle.skill2.GameHelper;
import app.config.table.CardCatalog;
import app.config.table.CardTable;
import app.config.table.PetTable2;
import app.director.EventBus;
import app.director.ServiceLocator;
import game.track.TrackState;
import app.util.ObfuscatedInt;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pools;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HeroProgress implements Json.Serializable
{
	public ObfuscatedInt prestige = new ObfuscatedInt(); //转生
	private ObfuscatedInt level = new ObfuscatedInt(1);
	private ObfuscatedInt rest = new ObfuscatedInt(0);
	private boolean resting;
	private ObfuscatedInt skPoint = new ObfuscatedInt(); //技能点
	public ObfuscatedInt skLevel = new ObfuscatedInt(); //已换算成技能点的等级，每2级一个技能点
	private IntArray aiIds = new IntArray();
	public IntMap<ObfuscatedInt> eliteSkillLevels = new IntMap<>(); //技能ID和等级
	private IntMap<ObfuscatedInt> passiveSkillLevels = new IntMap<>(); //技能ID和等级
	public LinkedHashMap<Integer, ObfuscatedInt> activeSkillLevels = new LinkedHashMap<>();//剑士技能ID和等级
	public boolean bigSword;
	public boolean showSword;
	public int actAi;
	public int actTrick;

	/**
	 * Based on skLevel, not on level. For example, skLevel 100 gives (12 - 1) * 100 / 2 = 550.
	 * skLevel 10 gives 60, which is raised to the floor of 100. rebirth uses this value as its
	 * pink-diamond cost.
	 */
	public int getMaxExp()
	{
		int level = skLevel.getValue();
		return Math.max(100, (12 - level / 80) * level / 2);
	}
	
	public void setResting(boolean resting)
	{
		this.resting=resting;
	}
	
	public boolean unlockSkill(int id)
	{
		// Unlocking an id twice changes nothing and returns false.
		if(activeSkillLevels.containsKey(id))
			return false;
		activeSkillLevels.put(id, new ObfuscatedInt(0));
		// Also resets the matching card in the swordsman skill table. The id must therefore exist
		// in that table.
		ServiceLocator.get().getInstance(SaveProfile.class).getSwordmanSkill().get(id).level.setValue(0);
		ServiceLocator.get().getInstance(SoundRouter.class).playEffect(24, activeSkillLevels.size());
		return true;
	}
	
	/**
	 * A passive skill is maxed at level levelupCost.length - 1. Unowned skills report false.
	 */
	public boolean isPskMaxed(CardCatalog.CatalogEntry card)
	{
		ObfuscatedInt level = passiveSkillLevels.get(card.type);
		if(level==null)
			return false;
		else
			return level.getValue()>=card.levelupCost.length-1;
	}

	/**
	 * Adds getLevelBonus for each prestige from 1 up to the current count, capped at 15. For
	 * example, prestige 3 gives 3 * 0.25 = 0.75.
	 */
	public float getTotalSkillBonus()
	{
		float bonus = 0;
		int prestige = getPrestige();
		for (int i = 1; i <= prestige; ++i)
		{
			bonus += getLevelBonus(i);
		}
		return Math.min(bonus, 15);
	}

	public void addSkPoint(int value)
	{
		skPoint.add(value);
	}

	/**
	 * The first call adds the skill at level 0, and each later call adds one level. With a
	 * levelupCost of length 3 the levels go 0, 1, 2, then the call returns false. No skill points
	 * are spent here.
	 */
	public boolean upgradePsk(CardCatalog.CatalogEntry card)
	{
		ObfuscatedInt oldLevel = passiveSkillLevels.get(card.type);
		if (oldLevel == null)
		{
			passiveSkillLevels.put(card.type, new ObfuscatedInt(0));
		}
		else if(oldLevel.getValue() + 1 < card.levelupCost.length)
			oldLevel.add(1);
		else
		{
			return false;
		}
		return true;
	}

	/**
	 * Every precondition is checked before any state changes: the level must reach
	 * tracker.computeCost(), the user must be in foreignLand, and a paid rebirth must succeed in
	 * spending the diamonds. A failure returns false with nothing reset.
	 */
	public boolean rebirth(boolean costDi)
	{
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		ProgressTracker tracker = ServiceLocator.get().getInstance(ProgressTracker.class);
		if (getLevel() < tracker.computeCost())
			return false;
		SaveData user = profile.user;
		if (!user.foreignLand)
			return false;
		if (costDi && !user.spendPinkDiamond(getMaxExp(), 5))
			return false;
		// addLevel replaces the value, so the level becomes 1.
		addLevel(1);
		// Only a paid rebirth clears skLevel. Otherwise addSkLevel grants no new points until the
		// level passes the old skLevel again, because its loop starts at skLevel + 2.
		if (costDi)
			skLevel.setValue(0);
		user.incubation.remove(13, 0);
		Iterator<IntIntMap.Entry> eggIterator = user.chapterEgg.iterator();
		while (eggIterator.hasNext())
		{
			IntIntMap.Entry entry = eggIterator.next();
			if (user.isResultFull(entry.key))
				eggIterator.remove();
		}
		// Computed once before the loop. It decides whether each type 2 dragon's incubation
		// restarts at 0 or at its hatchCount.
		boolean dragonCharge = user.isCourageWand() && !user.hasCourageWandCharge();
		for (IntMap.Entry<ObfuscatedInt> entry : user.dragons.entries())
		{
			PetTable2.PetInfo dragon = profile.petData.getPet(entry.key);
			if (dragon.type == 2)
			{
				entry.value.setValue(0);
				if (dragonCharge)
					user.setIncubation(dragon.id, 0);
				else
					user.setIncubation(dragon.id, (int) (dragon.hatchCount * 1.0F));
			}
		}
		// Also zeroes the table level of every unlocked type 2 pet. syncPetLevels runs after both
		// loops so that it sees the zeroed levels.
		for (PetTable2.PetInfo dragon : profile.petData.getPets().values())
		{
			if (dragon.isUnlocked() == false)
				continue;
			if (dragon.type != 2)
				continue;
			dragon.level.setValue(0);
		}
		user.flameModel.reset();
		profile.syncPetLevels();

		// Removes farming and result entries whose chapter type is 101, 102 or 103. Each chapterId
		// must be present in profile.chapter.
		Iterator<IntMap.Entry<PetDpsRecord>> farmIterator = user.farming.iterator();
		while (farmIterator.hasNext())
		{
			IntMap.Entry<PetDpsRecord> entry = farmIterator.next();
			int type = profile.chapter.get(entry.value.chapterId).type;
			if (type == 102 || type == 101 || type == 103)
				farmIterator.remove();
		}

		Iterator<IntMap.Entry<StarProgress>> resultIterator = user.results.iterator();
		while (resultIterator.hasNext())
		{
			IntMap.Entry<StarProgress> entry = resultIterator.next();
			int type = profile.chapter.get(entry.value.chapterId).type;
			if (type == 102 || type == 101 || type == 103)
				resultIterator.remove();
		}

		user.unlockResult(24, 1, 0);

		BattleState holder = ServiceLocator.get().getInstance(BattleState.class);
		// Spends the whole coin balance, leaving 0.
		long coin = user.getCoin();
		user.spendCoin(coin, 3);
		user.addTraceS5Entry((long) holder.progressMap.getValue(), 1);
		profile.user.topSlot2 = 0;
		profile.user.middleSlot2 = 0;
		profile.user.bottomSlot2 = 0;
		// Prestige rises only after every reset has been done. holder.resetCount mirrors the new
		// count.
		prestige.add(1);
		holder.resetCount = prestige.getValue();
		ServiceLocator.get().getInstance(SoundRouter.class).playEffect(27, holder.progressMap.getValue());
		ServiceLocator.get().getInstance(SoundRouter.class).playEffect(28, prestige.getValue());
		// The services are refreshed after all state changes so that they read the post-rebirth
		// values. The events are posted last.
		ServiceLocator.get().getInstance(TrackState.class).load();
		ServiceLocator.get().getInstance(PetAbilityTable.class).refreshAll();
		ServiceLocator.get().getInstance(ProgressTracker.class).refresh();
		ServiceLocator.get().getInstance(EventBus.class).post(1030, null);
		ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
		return true;
	}

	/**
	 * The result is the same for every i below 15. For example, i = 12 gives max(2, 2) = 2, so b =
	 * 10 and the bonus is 0.25; i = 25 gives 5, so b = 25 and the bonus is 0.40.
	 */
	public float getLevelBonus(int i)
	{
		i = Math.max(2, i / 5);
		int b = i * 5;
		return (15 + b) / 100.0f;
	}

	public int getLevel()
	{
		return level.getValue();
	}

	public int getPrestige()
	{
		return prestige.getValue();
	}

	/**
	 * Returns -1 for an unowned skill, which keeps it apart from a skill owned at level 0.
	 */
	public int getPskLevel(int type)
	{
		ObfuscatedInt level = passiveSkillLevels.get(type);
		if (level == null)
			return -1;
		return level.getValue();
	}

	public int getRest()
	{
		return rest.getValue();
	}

	public boolean hasPsk(int type)
	{
		return passiveSkillLevels.containsKey(type);
	}

	public int getSkPoint()
	{
		return skPoint.getValue();
	}

	/**
	 * Only the level before the addition is compared with the limit cap.
	 */
	public boolean addSkLevel(int level)
	{
		ProgressTracker tracker = ServiceLocator.get().getInstance(ProgressTracker.class);
		if (getLevel() >= tracker.getLimitCap())
			return false;
		this.level.add(level);
		level = this.level.getValue();
		int skLevel = this.skLevel.getValue();
		// Grants one point for each even level reached past skLevel. For example, skLevel 4 with a
		// new level of 9 grants points at 6 and 8, leaving skLevel 8; level 10 is then needed for
		// the next point.
		for (int l = skLevel + 2; l <= level; l += 2)
		{
			addSkPoint(1);
			this.skLevel.add(2);
			ServiceLocator.get().getInstance(SoundRouter.class).playEffect(29, 1L);
			int skPoint = this.getSkPoint();
			GameHelper.showTip(GameHelper.getText("tip_swordman_add_sk_point", 1, skPoint));
		}
		return true;
	}

	/**
	 * Replaces the level rather than adding to it.
	 */
	public void addLevel(int level)
	{
		this.level.setValue(level);
	}

	public boolean hasAnyPsk()
	{
		return passiveSkillLevels.size > 0;
	}

	/**
	 * Replaces the rest counter rather than adding to it.
	 */
	public void addRest(int rest)
	{
		this.rest.setValue(rest);
	}

	public boolean isResting() {
		return this.resting;
	}

	/**
	 * Lists the skill types not yet unlocked and takes the grade of the highest id among them. It
	 * then returns a random type of that grade, or 0 if every skill is already unlocked.
	 */
	public int pickRandomSkill()
	{
		CardTable table = ServiceLocator.get().getInstance(SaveProfile.class).getSwordmanSkill();
		IntArray keys = Pools.obtain(IntArray.class);
		IntArray items = Pools.obtain(IntArray.class);
		// Pooled arrays may still hold old contents, so they are cleared before use. The finally
		// block returns them to the pool, including on the early return.
		keys.clear();
		items.clear();
		int value;
		try
		{
			for (CardTable.Card card : table.getAll().values())
			{
				if (activeSkillLevels.containsKey(card.type))
				{
					continue;
				}
				keys.add(card.type);
			}
			if (keys.size == 0)
				return 0;
			keys.sort();
			keys.reverse();
			value = keys.get(0);
			items.add(value);
			CardTable.Card card = table.get(value);
			int grade = card.grade;
			for (int i = 1; i < keys.size; ++i)
			{
				int key = keys.get(i);
				card = table.get(key);
				if (card.grade == grade)
					items.add(key);
			}
			value = items.random();
		}
		finally
		{
			Pools.free(keys);
			Pools.free(items);
		}
		return value;
	}

	public boolean spendSkPoint(int value)
	{
		if (skPoint.getValue() >= value)
		{
			skPoint.subtract(value);
			return true;
		}
		return false;
	}

	/**
	 * The counter stops at zero and never goes negative.
	 */
	public void decreaseRest()
	{
		if (this.rest.getValue() > 0)
		{
			this.rest.add(-1);
		}
	}

	@Override
	public void read(Json json, JsonValue jsonData)
	{
		// "level" has no default, so a save without it throws. Every other key falls back to a
		// default.
		level.setValue(jsonData.getInt("level"));
		prestige.setValue(jsonData.getInt("prestige", 0));
		rest.setValue(jsonData.getInt("rest", 0));
		resting = jsonData.getBoolean("isRest", false);
		skPoint.setValue(jsonData.getInt("skPoint", 0));
		skLevel.setValue(jsonData.getInt("skLevel", 0));
		actAi = jsonData.getInt("actAI", 0);
		actTrick = jsonData.getInt("actTrick", 0);
		bigSword = jsonData.getBoolean("bigSword", false);
		showSword = jsonData.getBoolean("showSword", false);

		// "as" is a flat list of id/level pairs; an odd trailing element is dropped by the integer
		// division. For example, [3,2,7,0] gives {3:2, 7:0}. A missing key leaves the current map
		// as it is.
		JsonValue data = jsonData.get("as");
		if (data != null)
		{
			activeSkillLevels.clear();
			int[] ints = data.asIntArray();
			int l = ints.length / 2;
			for (int i = 0; i < l; ++i)
			{
				activeSkillLevels.put(ints[i * 2], new ObfuscatedInt(ints[i * 2 + 1]));
			}
		}

		data = jsonData.get("ai");
		if (data != null)
		{
			aiIds.clear();
			int[] ints = data.asIntArray();
			int l = ints.length;
			for (int i = 0; i < l; ++i)
			{
				aiIds.add(ints[i]);
			}
		}

		data = jsonData.get("psk");
		if (data != null)
		{
			passiveSkillLevels.clear();
			int[] ints = data.asIntArray();
			int l = ints.length / 2;
			for (int i = 0; i < l; ++i)
			{
				passiveSkillLevels.put(ints[i * 2], new ObfuscatedInt(ints[i * 2 + 1]));
			}
		}

		data = jsonData.get("esk");
		if (data != null)
		{
			eliteSkillLevels.clear();
			int[] ints = data.asIntArray();
			int l = ints.length / 2;
			for (int i = 0; i < l; ++i)
			{
				eliteSkillLevels.put(ints[i * 2], new ObfuscatedInt(ints[i * 2 + 1]));
			}
		}
	}

	@Override
	public void write(Json json)
	{
		json.writeValue("level", level.getValue(), int.class);
		json.writeValue("prestige", prestige.getValue(), int.class);
		json.writeValue("rest", rest.getValue(), int.class);
		json.writeValue("isRest", this.resting, boolean.class);
		json.writeValue("skPoint", skPoint.getValue(), int.class);
		json.writeValue("skLevel", skLevel.getValue(), int.class);
		json.writeValue("actAI", actAi, int.class);
		json.writeValue("actTrick", actTrick, int.class);
		json.writeValue("bigSword", bigSword);
		json.writeValue("showSword", showSword);

		// Empty collections are left out of the output. Reading the data back then keeps whatever
		// the maps already hold. LinkedHashMap writes the active skills in unlock order.
		int size = activeSkillLevels.size();
		if (size > 0)
		{
			json.writeArrayStart("as");
			for (Map.Entry<Integer, ObfuscatedInt> entry : activeSkillLevels.entrySet())
			{
				json.writeValue(entry.getKey(), int.class);
				json.writeValue(entry.getValue().getValue(), int.class);
			}
			json.writeArrayEnd();
		}

		size = aiIds.size;
		if (size > 0)
		{
			json.writeArrayStart("ai");
			for (int i = 0; i < size; ++i)
			{
				json.writeValue(aiIds.get(i), int.class);
			}
			json.writeArrayEnd();
		}

		size = passiveSkillLevels.size;
		if (size > 0)
		{
			json.writeArrayStart("psk");
			for (IntMap.Entry<ObfuscatedInt> entry : passiveSkillLevels.entries())
			{
				json.writeValue(entry.key, int.class);
				json.writeValue(entry.value.getValue(), int.class);
			}
			json.writeArrayEnd();
		}

		size = eliteSkillLevels.size;
		if (size > 0)
		{
			json.writeArrayStart("esk");
			for (IntMap.Entry<ObfuscatedInt> entry : eliteSkillLevels.entries())
			{
				json.writeValue(entry.key, int.class);
				json.writeValue(entry.value.getValue(), int.class);
			}
			json.writeArrayEnd();
		}
	}
}
