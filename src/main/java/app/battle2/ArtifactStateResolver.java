/*
 * Turns the artifact skills saved in the profile into a flat set of bonus fields, changing table
 * percentages into fractions. resolve() first zeroes every field. When the user is in foreignLand
 * it reads only skill 15. Otherwise it sums the contribution of every owned skill, grouped by its
 * type. The fields are public and are read elsewhere after resolve() runs. Only the
 * non-foreignLand path goes on to set the long-press duration of GameInputHandler.
 */
package app.battle2;

import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.battle3.GameInputHandler;
import app.config.table.SkillTable2;
import app.director.ServiceLocator;

public class ArtifactStateResolver
{
	public float moneyBonus;
	public float monsterDmgDecrease;
	public float monsterHpDecrease;
	public float energyBonusPerSec;
	public float energyBonusHeroAttack;
	public float farmBonus;
	public float bombProbAdded;
	public float secondaryBonusA;
	public float secondaryBonusB;
	public float heroDmgAdded;
	public float heroHpAdded;
	public float heroCriChanceAdded;
	public float heroCriDmgAdded;
	public float heroAttackInterval;
	public float petDmgAdded;
	public float petHpAdded;
	public float petCriChanceAdded;
	public float petCriDmgAdded;
	public float heroLevelupMoneyDecrease;
	public float petLevelupMoneyDecrease;
	public float eggInbucationDecrease;
	public float prestigeBonus;
	public float skillCooldownBonus;
	public float skillCooldownReduction;

	@Override
	public String toString()
	{
		return "ArtifactStateResolver [moneyBonus=" + moneyBonus + ", monsterDmgDecrease=" + monsterDmgDecrease
				+ ", monsterHpDecrease=" + monsterHpDecrease + ", energyBonusPerSec=" + energyBonusPerSec
				+ ", energyBonusHeroAttack=" + energyBonusHeroAttack + ", farmBonus=" + farmBonus + ", bombProbAdded="
				+ bombProbAdded + ", heroDmgAdded=" + heroDmgAdded + ", heroHpAdded=" + heroHpAdded
				+ ", heroCriChanceAdded=" + heroCriChanceAdded + ", heroCriDmgAdded=" + heroCriDmgAdded
				+ ", petDmgAdded=" + petDmgAdded + ", petHpAdded=" + petHpAdded + ", petCriChanceAdded="
				+ petCriChanceAdded + ", petCriDmgAdded=" + petCriDmgAdded + ", heroLevelupMoneyDecrease="
				+ heroLevelupMoneyDecrease + ", petLevelupMoneyDecrease=" + petLevelupMoneyDecrease
				+ ", eggInbucationDecrease=" + eggInbucationDecrease + ", prestigeBonus=" + prestigeBonus + "]";
	}

	/**
	 * Needed because resolve() adds into most fields with +=. Without this reset, each extra call
	 * would stack the same bonuses again.
	 */
	private void resetBonuses()
	{
		moneyBonus = 0;
		monsterHpDecrease = 0;
		monsterDmgDecrease = 0;
		energyBonusPerSec = 0;
		energyBonusHeroAttack = 0;
		farmBonus = 0;
		bombProbAdded = 0;
		secondaryBonusA = 0;
		secondaryBonusB = 0;
		heroDmgAdded = 0;
		heroHpAdded = 0;
		heroCriChanceAdded = 0;
		heroCriDmgAdded = 0;
		heroAttackInterval = 0;
		petDmgAdded = 0;
		petHpAdded = 0;
		petCriChanceAdded = 0;
		petCriDmgAdded = 0;
		heroLevelupMoneyDecrease = 0;
		petLevelupMoneyDecrease = 0;
		eggInbucationDecrease = 0;
		prestigeBonus = 0;
		skillCooldownBonus = 0;
		skillCooldownReduction = 0;
	}

	public void resolve()
	{
		this.resetBonuses();
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		// In foreignLand only the skill with id 15 counts, so every other bonus stays at zero.
		if (profile.user.foreignLand)
		{
			SkillTable2.Skill sk = profile.artifact.getSkill(15);
			// Level 0 means the skill is not owned. Such a skill keeps both cooldown fields at
			// zero.
			if (sk.level > 0)
			{
				this.skillCooldownBonus = sk.getPrevParamFloat1() / 100.0F;
				this.skillCooldownReduction = sk.getPrevParamFloat2() / 100.0F;
			}
			// This early return also skips the long-press update at the end of resolve().
			return;
		}
		else
		{
			for (SkillTable2.Skill sk : profile.artifact.getSkills().values())
			{
				if (sk.level == 0)
				{
					continue;
				}
				// Additive cases add up across skills of the same type. For example, two type 5
				// skills with param1 10 and 5 give moneyBonus 0.10 + 0.05 = 0.15.
				switch (sk.type)
				{
				case 1:
					this.heroHpAdded += sk.getPrevParamFloat1() / 100.0F;
					this.heroDmgAdded += sk.getPrevParamFloat2() / 100.0F;
					this.heroCriDmgAdded += sk.getPrevParamFloat3() / 100.0F;
					this.heroCriChanceAdded += sk.getPrevParamFloat4() / 100.0F;
					break;
				case 2:
					this.monsterDmgDecrease += sk.getPrevParamFloat1() / 100.0F;
					break;
				case 3:
					this.bombProbAdded += sk.getPrevParamFloat1() / 100.0F;
					break;
				case 4:
					this.eggInbucationDecrease += sk.getPrevParamFloat1() / 100.0F;
					break;
				case 5:
					this.moneyBonus += sk.getPrevParamFloat1() / 100.0F;
					break;
				case 6:
					this.petHpAdded += sk.getPrevParamFloat1() / 100.0F;
					this.petDmgAdded += sk.getPrevParamFloat2() / 100.0F;
					this.petCriDmgAdded += sk.getPrevParamFloat3() / 100.0F;
					this.petCriChanceAdded += sk.getPrevParamFloat4() / 100.0F;
					break;
				case 7:
					this.monsterHpDecrease += sk.getPrevParamFloat1() / 100.0F;
					break;
				case 8:
					this.heroLevelupMoneyDecrease += sk.getPrevParamFloat1() / 100.0F;
					break;
				case 9:
					this.petLevelupMoneyDecrease += sk.getPrevParamFloat1() / 100.0F;
					break;
				case 10:
					this.energyBonusPerSec += sk.getPrevParamFloat1() / 100.0F;
					this.energyBonusHeroAttack += sk.getPrevParamFloat2() / 100.0F;
					break;
				case 11:
					this.secondaryBonusA += sk.getPrevParamFloat1() / 100.0F;
					this.secondaryBonusB += sk.getPrevParamFloat2() / 100.0F;
					break;
				case 12:
					this.farmBonus += sk.getPrevParamFloat1() / 100.0F;
					break;
				case 13:
					this.prestigeBonus += sk.getPrevParamFloat1() / 100.0F;
					break;
				case 14:
					// This assigns, so if several type 14 skills are owned the last one iterated
					// wins. It is a reciprocal, so a param1 of 2 gives 0.5. A param1 of 0 gives
					// float Infinity.
					this.heroAttackInterval = 1.0F / sk.getPrevParamFloat1();
					break;
				// This also assigns, so the value from the last type 15 skill iterated replaces
				// any earlier one.
				case 15:
					this.skillCooldownBonus = sk.getPrevParamFloat1() / 100.0F;
					this.skillCooldownReduction = sk.getPrevParamFloat2() / 100.0F;
					break;
				}
			}
		}
		GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
		GameInputHandler input = loop.container.getSystem(GameInputHandler.class);
		// A larger reduction shortens the press. With skillCooldownReduction 0.2 the press is (1 -
		// 0.2) * 0.5 = 0.4 s; with no type 15 skill it is 0.5 s.
		input.setLongPressSeconds((1 - this.skillCooldownReduction) * 0.5f);
	}
}
