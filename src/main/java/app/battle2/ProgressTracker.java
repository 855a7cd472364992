/*
 * Derives progression limits from the save profile. load stores the profile and calls refresh, and
 * it must run before any other method since all of them read player; refresh sets per-pet level
 * caps plus the page, stage, limit, crit and reward caps from reincarnations, prestige, artifacts
 * and results. The sum methods total costs over the next ten levels and return 0 when that span
 * passes a cap.
 */
package app.battle2;

import app.battle.SaveProfile;
import app.config.table.ArtifactTable;
import app.config.table.ArtifactTable.ArtifactInfo;
import app.config.table.ArtifactTable2;
import app.config.table.PetTable.PetLevel;
import app.config.table.PetTable2.PetInfo;
import app.config.table.PetTable2;
import app.config.table.SkillTable2.Skill;
import app.director.ServiceLocator;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;

public class ProgressTracker {
	/**
	 * Never cleared, so refresh only overwrites entries.
	 */
	public IntIntMap levelCaps = new IntIntMap();
	public int maxPage;
	public int maxStage;
	public int rewardCap;
	public SaveProfile player;
	public int limitCap;
	float critRate;
	
	public PetLevel currentPage() {
		return player.heroData.getByLevel(player.user.getHeroLevel());
	}
	
	public PetLevel getPage(final int pageId) {
		if(pageId <= 0 || pageId > maxPage) return null;
		return player.heroData.getByLevel(pageId);
	}
	public PetTable2.PetLevel getUpgrade(final int petId,final int level) {
		// An unknown pet has cap 0 here and yields null for any level above 0, while getLevelCap
		// falls back to 120.
		if(level > levelCaps.get(petId, 0))
			return null;
		return player.petData.getPet(petId).levels.get(level - 1);
	}
	public int getLevelCap(final int id) {
		return levelCaps.get(id, 120);
	}
	/**
	 * Sums the ten entries for levels minLevel through minLevel+9 (list index level-1): starting
	 * at 5 needs a cap and list size of at least 15. On the home land each cost is cut by
	 * petLevelupMoneyDecrease, e.g. 0.2 keeps 80%, truncated per level.
	 */
	public long sumHitDamage(final int petId, int minLevel) {
	    int maxLvl = levelCaps.get(petId, 0);
	    final int maxLevel = minLevel + 10;
	    long result = 0L;
	    if(maxLevel > maxLvl) {
	    	return 0L;
	    }
	    final PetInfo pet = player.petData.getPet(petId);
	    if(pet.levels.size < maxLevel) {
	    	return 0L;
	    }
		final ArtifactStateResolver art = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
		SaveData user = player.user;
		final boolean isLand2 = user.foreignLand;
	    for(;minLevel < maxLevel;++minLevel) {
	    	final PetTable2.PetLevel level = pet.levels.get(minLevel - 1);
	    	result += isLand2 ? level.updateTime : (long) (level.updateTime * (1f - art.petLevelupMoneyDecrease));
	    }
	    return result;
	}

	public ArtifactInfo currentPageReward() {
		return getReward(player.user.swordsmanModel.getLevel());
	}
	public long sumFutureDamage() {
	    int minLvl = player.user.getHeroLevel();
	    final int maxLevel = minLvl + 10;
	    if(maxLevel > maxPage) {
	    	return 0;
	    }
	    // Accumulated as a float and truncated once at the end.
	    float result = 0f;
	    final ArtifactStateResolver art = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
	    for(;minLvl < maxLevel ;++minLvl) {
	    	result += player.heroData.getByLevel(minLvl).levelupMoney * (1f - art.heroLevelupMoneyDecrease);
	    }
	    return (long) result;
	}
	public ArtifactInfo getReward(int level_heroModel) {
		return level_heroModel > limitCap ? null : player.getSwordman().getArtifact(level_heroModel);
	}
	
	public int getMaxPage() {
		return maxPage;
	}
	public int getLimitCap() {
		return limitCap;
	}
	public int computeHpCap() {
		final int turn = player.user.getReincarnationCount() + 1;
		// turn 1 gives 25 + 250 = 275; from turn 16 the formula peaks at 150 + 250 + 200 = 600.
		return Math.min(Math.min(turn, 6) * 25 + 250 + MathUtils.clamp(turn - 6, 0, 10) * 20,700);
	}
	public int getMaxStage() {
		return maxStage;
	}
	public long sumMaxRewards() {
	    int minLvl = player.user.swordsmanModel.getLevel();
	    final int maxLevel = minLvl + 10;
	    if(maxLevel > limitCap) {
	    	return 0;
	    }
	    long result = 0L;
	    final ArtifactTable swordman = player.getSwordman();
	    for(;minLvl < maxLevel ;++minLvl) {
	    	result += swordman.getArtifact(minLvl).levelupCost;
	    }
	    return result;
	}
	public int computeCost() {
		// Prestige 5 gives 80 + 50 = 130; the 400 cap is reached at prestige 32.
		return Math.min(400, 80 + (player.user.swordsmanModel.getPrestige()* 10));
	}
	public void load() {
		player = ServiceLocator.get().getInstance(SaveProfile.class);
		refresh();
	}
	public void refresh() {
		SaveData user = player.user;
		IntArray badges = user.badges;
		if(user.foreignLand) {
			TriggerTracker triggers = ServiceLocator.get().getInstance(TriggerTracker.class);
			for(PetInfo info : player.petData.getPets().values()) {
				// Foreign land: the later trigger wins, raising the cap from 120 to 180 or 240.
				if(triggers.isTriggered(info.levelTrigger180)) {
					levelCaps.put(info.id, 240);
				}else if(triggers.isTriggered(info.levelTrigger120)) {
					levelCaps.put(info.id, 180);
				}else {
					levelCaps.put(info.id, 120);
				}
			}
		}else {
			for(final app.config.table.PetTable2.PetInfo info : player.petData.getPets().values()) {
				levelCaps.put(info.id, badges.contains(info.id) ? 180 : 120);
			}
			final int epicCount_idol = user.getEpicArtifactCount(9);
			if(epicCount_idol > 0) {
				final ArtifactTable2.ArtifactInfo idol = player.epicArtifacts.get(9);
				// Each copy of epic artifact 9 raises one more pet from parami1 to 240, pet 13
				// only with its badge.
				for(int k = 0;k < epicCount_idol; ++k) {
					if(idol.parami1[k] == 13) {
						if(badges.contains(13)) {
							levelCaps.put(idol.parami1[k], 240);
						}
					}else {
						levelCaps.put(idol.parami1[k] , 240);
					}
				}
			}
		}
		if(player.user.foreignLand) {
			// Pet 12's cap comes from the highest full result in the range and overrides the value
			// set above: i = 40 gives 200, and i = 47 gives 270, capped to 260.
			for(int i = 47;i>=32;--i) {
				if(player.user.isResultFull(i)) {
					levelCaps.put(12, Math.min(260, (i - 32) * 10 + 120));
					break;
				}
			}
		}else {
			for(int i = 23;i>=16;--i) {
				if(player.user.isResultFull(i)) {
					// Home range: i = 16 gives 190 and i = 23 gives 260.
					levelCaps.put(12, Math.min(260, (i - 15) * 10 + 180));
					break;
				}
			}
		}
		final int turn = player.user.getReincarnationCount();
		// 0 reincarnations give 250, 6 give 400 and 16 or more give 600; epic artifact 10 then
		// adds 10 per copy beyond that cap.
		maxPage = Math.min(Math.min(turn, 6) * 25 + 250 + MathUtils.clamp(turn - 6, 0, 10) * 20,600);
		maxStage = Math.min(80 + (turn * 15), 200);
		final int epicCount_idol = user.getEpicArtifactCount(10);
		maxPage += epicCount_idol * 10;
		limitCap = Math.min(600, 80 + (player.user.swordsmanModel.getPrestige()* 20));
		// The config table is indexed by reincarnations, clamped to its last entry; a value of 200
		// gives critRate 2.0 and rewardCap 10.
		critRate = player.gameConfig.maxReincarnationCoinBonus[Math.min(turn, player.gameConfig.maxReincarnationCoinBonus.length-1)] / 100f;
		rewardCap = player.gameConfig.maxReincarnationCoinBonus[Math.min(turn, player.gameConfig.maxReincarnationCoinBonus.length-1)] / 20;
		final Skill skill = player.artifact.getSkill(5);
		// Artifact skill 5 adds its last paramFloat1 value as a percent.
		if(skill != null) {
			critRate += skill.paramFloat1Values[skill.paramFloat1Values.length -1] / 100f;
		}
	}
}
