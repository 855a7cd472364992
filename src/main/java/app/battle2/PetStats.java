/*
 * Computes the pet-related combat bonuses. One step sets percentBonus from pet 9's base percent;
 * its rule depends on whether pet 9 has a battle slot, or, in the checked variant, whether it is
 * owned. Another step goes through the battle buff areas the land progress has reached, picks a
 * tier for each, and copies that tier's value into the flat stat fields. refresh redoes only the
 * area stats and recalcAll redoes both. recalcSimple redoes only the percent and leaves the area
 * stats at zero.
 */
package app.battle2;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.AreaTable.Area;
import app.config.table.PetTable2.PetInfo;
import app.director.ServiceLocator;

import com.badlogic.gdx.utils.IntMap;

public class PetStats {
   
	public float percentBonus;
	public float attackFlat;
	public float attackRate;
	public float hpFlat;
	public float critFlat;
	public float evadeFlat;
	
	public float critDamageFlat;
	public boolean bonusEnabled;
	
	/**
	 * Fetched once in the constructor; later lookups all go through this profile instance.
	 */
	SaveProfile gameData;
	
	public PetStats(){
		gameData = ServiceLocator.get().getInstance(SaveProfile.class);
		
	}
	
	/**
	 * percentBonus is left as it is here and only resetBase clears it, so refresh keeps the
	 * current percent.
	 */
	private void resetStats(){
		this.attackFlat = 0;
		this.attackRate = 0;
		this.hpFlat = 0;
		this.critFlat = 0;
		this.evadeFlat = 0;
		this.critDamageFlat = 0;
		this.bonusEnabled = false;
		
	}
	
	
	
	
	/**
	 * An area counts only when both land levels have reached its normalLevel and foreignLevel. Its
	 * stat is written only when the fill ratios k1 and k2 are at least its normalLand and
	 * foreignLand. Stats are assigned, not added, so of two areas with the same id, the later
	 * one's value remains.
	 */
	private void addNanaExBuffEffect() {
        IntMap<Area> areas = gameData.battleBuff.getAll();
        int curLevel = this.gameData.user.landProgress.normalLevel.getValue();
        int curExp = gameData.user.landProgress.normalExp.getValue();
        // capacity is indexed by the current level, so the level has to stay within that array. A
        // zero capacity makes the float ratio infinite or NaN instead of throwing.
        int maxExp = gameData.landEnergy.upgrade1.capacity[curLevel].getValue();
        float k1 = ((float)curExp / (float)maxExp);
        
        int commonLevel = this.gameData.user.landProgress.foreignLevel.getValue();
        int commonExp = gameData.user.landProgress.foreignExp.getValue();
        int commonMax = gameData.landEnergy.upgrade2.capacity[commonLevel].getValue();
        
        float k2 = ((float)commonExp / (float)commonMax);
        for (Area area:areas.values()) {
            if (area.foreignLevel > commonLevel) {
                continue;
            }
            if (area.normalLevel > curLevel) {
                continue;
            }

            // Example: maxExp 100 and commonMax 60 give 160/2 - 40/4 = 80 - 10 = 70, with integer
            // division truncating each part. The result depends only on the two capacities, not on
            // the current exp.
            int totalBar = (commonMax + maxExp) / 2 - (Math.abs(maxExp - commonMax) / 4);
            
            // the first unlock point above the combined bar selects the tier, else the last tier
            int i = 0;
            // The tier is stored on the Area object itself and is set even when the fill check
            // below then skips the area. Example: unlockPoints {50, 80, 120} with totalBar 70
            // picks index 1; with totalBar 150 nothing is above it, so index 2.
            area.reserved = 0;
            boolean found = false;
            while (true) {
                if (i >= area.unlockPoints.length) {
                    break;
                }
                if (totalBar < area.unlockPoints[i]) {
                	area.reserved = i;
                    found = true;
                    break;
                }
                i++;
            }
            if (!found) {
                area.reserved = area.unlockPoints.length - 1;;
            }
            if (area.normalLand > k1 || area.foreignLand > k2) {
				continue;
			}
            
			// Id 1 sets two attack fields from the same tier index, one from paramFloats and one
			// from params. Id 6 only raises a flag, and any other id changes nothing.
			switch (area.id) {
			case 0x01:
				attackFlat = area.paramFloats[area.reserved];
				attackRate = area.params[area.reserved];
				break;
			case 0x02:
				hpFlat = area.paramFloats[area.reserved];
				break;
			case 0x03:
				this.critFlat = area.paramFloats[area.reserved];;
				break;
			case 0x04:
				evadeFlat = area.paramFloats[area.reserved];
				
				break;
			case 0x05:
				critDamageFlat = area.paramFloats[area.reserved];
				break;	
				
			case 0x06:{
				this.bonusEnabled = true;
			}
				break;
			}
        }
    }
	/**
	 * When getSlotOf(9) is nonzero, percentBonus is replaced by basePercent/100 plus the artifact
	 * resolver's barlongExtractAdded. It gains 0.05 more if pet 9 is also current and pets are
	 * active. Example: basePercent 20 with 0.1 added gives 0.3, or 0.35 when active. Otherwise
	 * basePercent/100 is added to the existing value, and only when pet 9 is current and active.
	 */
	private void addPetPercentInfo(){
	    
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        PetInfo petInfo = this.gameData.petData.getPet(9);
        if(battleState.getSlotOf(9) != 0){
            EpicArtifactStateResolver resolver = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
        	percentBonus = petInfo.basePercent/100f + resolver.barlongExtractAdded;
            if (battleState.currentPetId == 9 &&  this.gameData.user.petActive) {
            	percentBonus += 0.05f;
			}	
        }else{
            if (battleState.currentPetId == 9 &&  this.gameData.user.petActive) {
            	percentBonus += petInfo.basePercent/100f;
			}	
        }
    }
	
	/**
	 * Follows the same rules as addPetPercentInfo, but chooses the first branch when
	 * GameHelper.findOwnedPet finds pet 9, instead of checking its battle slot.
	 */
	private void addPetPercentInfoChecked() {
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        PetInfo petInfo = this.gameData.petData.getPet(9);
        
        if(GameHelper.findOwnedPet(petInfo) != null){
            EpicArtifactStateResolver resolver = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
        	percentBonus = petInfo.basePercent/100f + resolver.barlongExtractAdded;
            if (battleState.currentPetId == 9 &&  this.gameData.user.petActive) {
            	percentBonus += 0.05f;
			}	
        }else{
            if (battleState.currentPetId == 9 &&  this.gameData.user.petActive) {
            	percentBonus += petInfo.basePercent/100f;
			}	
        }
    }
	
	public void resetBase(){
		percentBonus = 0;
		resetStats();
	}
	
	public void refresh(){
		resetStats();
		addNanaExBuffEffect();
	}
	
	public void recalcAll(){
		resetBase();
		addPetPercentInfo();
		addNanaExBuffEffect();
		
	}
	
	public void recalcSimple(){
		resetBase();
		addPetPercentInfoChecked();
		
	}
	
}
