/*
 * Turns the hero's unlocked skills and equipped pets into combat modifiers. resolve or
 * resolveAtLevel clears all state, gathers distinct skill ids from hero level entries up to a
 * level, applies each effect to flat bonus fields or to weighted pools, and fills each pool's
 * remainder up to 100. applyEquipBonuses rebuilds the bullet pool from up to three pets plus a
 * bonus pet, and readResults then draws one id from each pool. profile and maxSkill are set only
 * by the two resolve methods, so one of them must run before the bonus methods.
 */
package app.battle2;

import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.state.PlayerState;
import app.config.table.EffectTable.Effect;
import app.config.table.ItemTable2.ItemInfo;
import app.config.table.PetTable.PetLevel;
import app.config.table.PetTable2.PetInfo;
import ecs.Entity;
import app.director.ServiceLocator;
import app.util.WeightedItemPool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;

public class HeroStateResolver {
	/**
	 * Flat bonuses summed from skill effects as fractions: a paramInt1 of 25 adds 0.25.
	 */
	public float dmgAdded;
	public float criDmgAdded;
	public float criChanceAdded;
	public float hpAdded;
	public float defAdded;
	public int dmgTotal;
	public int bulletId;
	public int hpTotal;
	public int critTotal;
	private int landPercent;
	private int energyPercent;
	private SaveProfile profile;
	private PetLevel maxSkill;
	/**
	 * Distinct skill ids unlocked up to the resolve level; levelById maps each skill id to the
	 * level of the last hero entry listing it, even one above that level.
	 */
	IntArray skillIds = new IntArray();
	IntIntMap levelById = new IntIntMap();
	/**
	 * dmgModifiers feeds dmgTotal, hpModifiers holds bullet ids for bulletId, and otherModifiers
	 * holds skill ids for hpTotal.
	 */
	private WeightedItemPool dmgModifiers = new WeightedItemPool();
	private WeightedItemPool hpModifiers = new WeightedItemPool();
	private WeightedItemPool otherModifiers = new WeightedItemPool();

	private void applyEffect(Effect skill) {
		switch (skill.type) {
		case 1:
			dmgAdded += skill.paramInt1 / 100f;
			break;
		case 2: // weighted add for total land chance
			// Weight is paramFloat1 scaled to a percent and truncated, so 0.25 gives 25;
			// landPercent keeps the sum for the remainder filled later.
			dmgModifiers.addItem(skill.paramInt1, (int) (skill.paramFloat1 * 100));
			landPercent += skill.paramFloat1 * 100;
			break;
		case 4:
			hpAdded += skill.paramInt1 / 100f;
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 12:
		case 13:
		case 14:
		case 15:
		case 17:
		case 18:
		case 19:
		case 20:
			// Each listed type enters the pool under its own skill id with its chance as weight;
			// energyPercent sums these chances.
			otherModifiers.addItem(skill.id, skill.chance);
			energyPercent += skill.chance;
			break;
		case 10:
			criDmgAdded += skill.paramInt1 / 100f;
			break;
		case 11:
			criChanceAdded += skill.paramInt1 / 100f;
			break;
		case 16:
			defAdded += skill.paramInt1 / 100f;
			break;
		}
	}

	private void reset() {
		otherModifiers.clear();
		skillIds.clear();
		levelById.clear();

		dmgTotal = 0;
		dmgAdded = 0;
		criDmgAdded = 0;
		criChanceAdded = 0;
		defAdded = 0;
		critTotal = 0;
		hpAdded = 0;
		energyPercent = 0;
		landPercent = 0;
		hpModifiers.clear();
		dmgModifiers.clear();
	}

	public int getSkillLevel(int id) {
		return levelById.get(id, 0);
	}

	/**
	 * Resolves at the fixed level 180 and pre-fills the bullet pool from pets 1, 3 and 2.
	 */
	public void resolve() {
		profile = ServiceLocator.get().getInstance(SaveProfile.class);
		hpModifiers.clear();
		reset();

		Array<PetLevel> list = profile.heroData.getEntries();
		maxSkill = profile.heroData.getByLevel(180);

		for (int j = 0, listSize = list.size; j < listSize; j++) {
			PetLevel pl = list.get(j);
			if (pl.level <= 180 && pl.skill != 0 && !skillIds.contains(pl.skill)) {
				skillIds.add(pl.skill);
			}
			if (pl.skill != 0) {
				levelById.put(pl.skill, pl.level);
			}
		}
		for (int i2 = 0, iSize = skillIds.size; i2 < iSize; i2++) {
			applyEffect(profile.heroSkillData.getById(skillIds.get(i2)));
		}
		{
			PetInfo info = profile.petData.getPet(1);
			hpModifiers.addItem(info.heroBullet, info.bulletChance);
		}
		{
			PetInfo info = profile.petData.getPet(3);
			hpModifiers.addItem(info.heroBullet, info.bulletChance);
		}
		{
			PetInfo info = profile.petData.getPet(2);
			hpModifiers.addItem(info.heroBullet, info.bulletChance);
		}

		// Whatever chance the three pets leave goes to the level-180 bullet: chances 10, 15 and 20
		// leave 55.
		int bulletChance = 100 - (profile.petData.getPet(1).bulletChance + profile.petData.getPet(3).bulletChance
				+ profile.petData.getPet(2).bulletChance);

		hpModifiers.addItem(maxSkill.bullet, bulletChance);
		dmgModifiers.addItem(1, 100 - landPercent);

		// Id 0 takes the chance no effect skill claimed, e.g. 100 - 30 = 70.
		otherModifiers.addItem(0, 100 - energyPercent);

		otherModifiers.setWeight(10, 15);
	}

	/**
	 * Rebuilds only the bullet pool; a pet id of 0 means an empty slot.
	 */
	public void applyEquipBonuses(int petA, int petB, int petC, int bonus) {
		hpModifiers.clear();

		PetInfo bonustPet = profile.petData.getPet(bonus);
		// The bonus is dropped when its pet is missing, or when it is still locked on the home
		// land; in the foreign land a locked pet still counts.
		if (bonustPet == null || !profile.user.foreignLand && !bonustPet.isUnlocked()) {
			bonus = 0;
		}

		int total = 0, petBonus;
		if (petA != 0) {
			PetInfo petAVal = profile.petData.getPet(petA);
			if (petAVal.heroBullet > 0) {
				petBonus = petAVal.bulletChance;
				if (petAVal.id == bonus) {
					petBonus *= 2; // bonus pet counts twice
				}
				// If two pets share a bullet id only the first one's weight enters the pool, yet
				// each one's chance is still added to total.
				if (hpModifiers.getWeight(petAVal.heroBullet) == 0)
					hpModifiers.addItem(petAVal.heroBullet, petBonus);
				total += petBonus;
			}
		}
		if (petB != 0) {
			PetInfo petBVal = profile.petData.getPet(petB);
			if (petBVal.heroBullet > 0) {
				petBonus = petBVal.bulletChance;
				if (petBVal.id == bonus) {
					petBonus *= 2; // bonus pet counts twice
				}
				if (hpModifiers.getWeight(petBVal.heroBullet) == 0)
					hpModifiers.addItem(petBVal.heroBullet, petBonus);
				total += petBonus;
			}
		}
		if (petC != 0) {
			PetInfo petCVal = profile.petData.getPet(petC);
			if (petCVal.heroBullet > 0) {
				petBonus = petCVal.bulletChance;
				if (petCVal.id == bonus) {
					petBonus *= 2; // bonus pet counts twice
				}
				if (hpModifiers.getWeight(petCVal.heroBullet) == 0)
					hpModifiers.addItem(petCVal.heroBullet, petBonus);
				total += petBonus;
			}
		}
		// A bonus pet outside the three slots adds its normal, undoubled chance.
		if (bonus != 0 && bonus != petA && bonus != petB && bonus != petC) {
			final PetInfo pet3 = profile.petData.getPet(bonus);
			if (pet3 != null && pet3.heroBullet > 0) { // bonus pet is added even when
														// it is not one of the
														// three pets
				hpModifiers.addItem(pet3.heroBullet, pet3.bulletChance);
				total += pet3.bulletChance;
			}
		}
		final BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
		int difficulty = battleState.difficulty;
		// The leftover chance goes to the dress item's bullet when difficulty is non-zero, else to
		// the hero's own bullet: pets at 10 and a doubled 15 leave 100 - 40 = 60.
		if (difficulty != 0) {
			final ItemInfo item7 = profile.dress.getItem(difficulty);
			hpModifiers.addItem(item7.bulletId, 100 - total);
		} else {
			hpModifiers.addItem(maxSkill.bullet, 100 - total);
		}
	}

	/**
	 * Resolves at the hero's current level, or the swordsman level in the foreign land, then
	 * builds the bullet pool from the battle's pets; unlike resolve it sets no weight for id 10.
	 */
	public void resolveAtLevel() {
		profile = ServiceLocator.get().getInstance(SaveProfile.class);
		reset();

		SaveData data = profile.user;
		Array<PetLevel> list = profile.heroData.getEntries();

		int level = data.foreignLand ? data.swordsmanModel.getLevel() : data.getHeroLevel();
		maxSkill = profile.heroData.getByLevel(level);
		for (int j = 0, listSize = list.size; j < listSize; j++) {
			PetLevel pl = list.get(j);
			if (pl.level <= level && pl.skill != 0 && !skillIds.contains(pl.skill)) {
				skillIds.add(pl.skill);
			}
			if (pl.skill != 0) {
				levelById.put(pl.skill, pl.level);
			}
		}
		for (int i2 = 0, iSize = skillIds.size; i2 < iSize; i2++) {
			applyEffect(profile.heroSkillData.getById(skillIds.get(i2)));
		}
		dmgModifiers.addItem(1, 100 - landPercent);
		otherModifiers.addItem(0, 100 - energyPercent);

		applyHeroBonuses();
	}

	public void applyHeroBonuses() {
		final BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
		final int petA;
		final int petB;
		final int petC;
		// Endless battles fill each empty target from the saved slot; other battles pass the
		// targets as they are, 0 leaving a slot empty.
		if (battleState.isEndless()) {
			petA = battleState.primaryTarget != 0 ? battleState.primaryTarget : profile.user.topSlot;
			petB = battleState.secondaryTarget != 0 ? battleState.secondaryTarget : profile.user.middleSlot;
			petC = battleState.tertiaryTarget != 0 ? battleState.tertiaryTarget : profile.user.bottomSlot;
		} else {
			petA = battleState.primaryTarget;
			petB = battleState.secondaryTarget;
			petC = battleState.tertiaryTarget;
		}
		applyEquipBonuses(petA, petB, petC, battleState.currentPetId);
	}

	/**
	 * Uses the pets behind the live defender entities; a missing entity, an id of -1 or no cached
	 * attack source gives 0.
	 */
	public void applyBulletBonuses() {
		final Entity slot1 = GameState.topDefender;
		final Entity slot2 = GameState.middleDefender;
		final Entity slot3 = GameState.bottomDefender;
		final int firstPet;
		if (slot1 != null && slot1.id != -1) {
			final PlayerState p = CacheRegistry.heroCache.get(GameState.topDefender);
			if (p != null && p.sourceAttack != null) {
				firstPet = p.sourceAttack.petId;
			} else {
				firstPet = 0;
			}
		} else {
			firstPet = 0;
		}
		final int secondPet;
		if (slot2 != null && slot2.id != -1) {
			final PlayerState p = CacheRegistry.heroCache.get(GameState.middleDefender);
			if (p != null && p.sourceAttack != null) {
				secondPet = p.sourceAttack.petId;
			} else {
				secondPet = 0;
			}
		} else {
			secondPet = 0;
		}
		final int thirdPet;
		if (slot3 != null && slot3.id != -1) {
			final PlayerState p = CacheRegistry.heroCache.get(GameState.bottomDefender);
			if (p != null && p.sourceAttack != null) {
				thirdPet = p.sourceAttack.petId;
			} else {
				thirdPet = 0;
			}
		} else {
			thirdPet = 0;
		}
		applyEquipBonuses(firstPet, secondPet, thirdPet,
				ServiceLocator.get().getInstance(BattleState.class).currentPetId);
	}

	public boolean hasSkill(int id) {
		return skillIds.contains(id);
	}

	/**
	 * Draw order is otherModifiers, hpModifiers, dmgModifiers. If all four bullet draws throw,
	 * bulletId keeps the value from the previous call.
	 */
	public void readResults() {
		hpTotal = otherModifiers.pollItem();
		// the bullet draw is retried up to four times
		for (int k = 0; k < 4; k++)
			try {
				bulletId = hpModifiers.pollItem();
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		dmgTotal = dmgModifiers.pollItem();
	}

	@Override
	public String toString() {
		return "HeroStateResolver [dmgAdded=" + dmgAdded + ", criDmgAdded=" + criDmgAdded + ", criChanceAdded="
				+ criChanceAdded + ", hpAdded=" + hpAdded + ", bulletId=" + bulletId + "]";
	}

}
