/*
 * Rebuilds a flat set of epic-artifact bonus numbers from the SaveProfile, found through the
 * ServiceLocator, each time resolve runs. resolve zeroes the fields with clearAll and then walks
 * the wand, item, buff and revive tables. From each table it takes every row whose level is at or
 * below the epic artifact count for that group, and it ends with per-artifact skill entries. In
 * foreign land the item, buff, revive and per-artifact steps also need the swordsman level to
 * reach a threshold from UiConstants.levelValues, while the wand rows are always read. The wand
 * result is also copied into BattleState.
 */
package app.battle2;

import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.config.table.ArtifactHeroSkillTable;
import app.config.table.ArtifactTable2;
import app.config.table.HeroSkillTable;
import app.config.table.PassiveSkillTable;
import app.config.table.PetSkillTable;
import app.director.ServiceLocator;

import com.badlogic.gdx.utils.Array;

public class EpicArtifactStateResolver {

    /**
     * Each bonus field is written only by resolve and its helpers. Where a table param is divided
     * by 100f the field holds a fraction, so a param of 25 becomes 0.25.
     */
    public float skillCloneDmgAdded;
    public float goldenBubbleDurationAdded;
    public float goldenBubbleResistAdded;
    public float damageDeepAdded;
    public float damageDeepDurationAdded;
    public int chainLightingUnitAdded;
    public float chainLightningDmgAdded;
    public float fireworldDmgAdded;
    public float fireworldChanceAdded;
    public float iceShieldDurationAdded;
    public float iceShieldChanceAdded;
    public float barlongDurationAdded;
    public float barlongChanceAdded;
    public float tigrexChanceAdded;
    /**
     * Set to 1, not counted up, by any qualifying revive row of type 1.
     */
    public int heroReviveCount;
    /**
     * Largest param1 among qualifying type 1 revive rows.
     */
    public int dragonReviveCount;
    public float heroReviveDmgAddPercent;
    public float heroReviveBuffDuration;
    public float heroReviveBuffChance;
    public float skillRangeAdded;
    public float skillRangeDurationAdded;
    public int skillLevelAdded;
    public float skillLevelDmgAdded;
    public float skillStackAdded;
    /**
     * Smallest 1/bps over the qualifying wand rows, or 0 when none qualify; rows with bps 4 and 5
     * give 0.2.
     */
    public float wandBps;
    /**
     * Sum of dmgAdded over every qualifying wand row, the only bonus built by adding rows
     * together.
     */
    public float heroDmgPercent;
    public float billyDurationAdded;
    public float billyBurningPercentAdded;
    public float watsonDurationAdded;
    public float watsonSpeedAdded;
    public float thunderDurationAdded;
    public float rockExplodeDmgAdded;
    public float linseyCureAdded;
    public int fenlyCriDmgAdded;
    public float iceResistAdded;
    public float iceShieldHpAdded;
    public float barlongExtractAdded;
    public float tigrexDmgAdded;
    public int goldenCoin1Added;
    public int goldenCoin2Added;
    public int skillSlowSpeedBase;
    public int skillSlowSpeedAdded;
    public float skillSlowDurationAdded;
    public int skillCureAdded;
    public int skillShieldDurationAdded;
    public float skillShieldResistAdded;
    public float skillShieldHpAdded;
    public int skillReduceDmgDurationAdded;
    public float skillReduceDmgAdded;
    public float skillCloneChanceAdded;
    /** Added to the 0.5 factor of a thunder stun's strength; no artifact row sets it yet, so it stays 0. */
    public float stunDurationBonus;
    /** Seconds added to an empowered hit's knockback; no artifact row sets it yet, so it stays 0. */
    public float knockbackBonus;

    /**
     * Applies each epic artifact's own per-level entry. Artifacts at level 0 or below are skipped,
     * and in foreign land an artifact also needs the swordsman level to reach the levelValues
     * threshold stored under its id.
     */
    private void applySkillEntries(SaveProfile profile){

        var artifacts = profile.epicArtifacts.getArtifacts();
        boolean foreignLand = profile.user.foreignLand;
        var swordsman = profile.user.swordsmanModel;
        int swordsmanLevel = swordsman.getLevel();

        for(var entry : artifacts.values()){
            int level = entry.level.getValue();
            if(level <= 0)
                continue;

            if(!foreignLand || (level > 0 && swordsmanLevel >= UiConstants.levelValues.get(entry.id, 0))){
                applySkillEntry(entry, level);
            }
        }
    }

    /**
     * Copies each contract row whose level is at or below the given count into the fields for its
     * petId. Rows are visited in array order, and a later qualifying row overwrites an earlier one
     * for the same petId, so the last one wins. A petId outside 1 to 11 changes nothing.
     */
    private void applyItemEffects(SaveProfile profile, int level){
        Array<PetSkillTable.PetSkillInfo> skills = profile.artifactContract.getSkills();
        PetSkillTable.PetSkillInfo info;
        for(int i=0;i<skills.size;i++){
            info = skills.get(i);
            if(info.level <= level){
                switch(info.petId){
                    case 1:
                        billyDurationAdded = info.param1;
                        billyBurningPercentAdded = info.paramFloat1;
                        break;
                    case 2:
                        thunderDurationAdded = info.paramFloat1;
                        break;
                    case 3:
                        watsonDurationAdded = info.param1;
                        watsonSpeedAdded = info.paramFloat1;
                        break;
                    case 4:
                        tigrexDmgAdded = info.paramFloat1;
                        break;
                    case 5:
                        linseyCureAdded = info.paramFloat1;
                        break;
                    case 6:
                        rockExplodeDmgAdded = info.paramFloat1;
                        break;
                    case 7:
                        fenlyCriDmgAdded = info.param1;
                        break;
                    case 8:
                        // param1 is a percentage here: 30 gives a resist value of 0.3.
                        iceResistAdded = info.param1 / 100f;
                        iceShieldHpAdded = info.paramFloat1;
                        break;
                    case 9:
                        barlongExtractAdded = info.param1 / 100f;
                        break;
                    case 10:
                        goldenCoin1Added = info.param1;
                        goldenCoin2Added = info.param2;
                        break;
                    case 11:
                        skillSlowSpeedBase = info.param1;
                        break;
                }
            }
        }
    }

    /**
     * Only artifact ids 7, 8 and 11 have an effect. A level-3 artifact reads element 2 of its
     * paramf1 and parami1 arrays, so those arrays must hold at least as many entries as the level.
     */
    private void applySkillEntry(ArtifactTable2.ArtifactInfo info, int level){
        level -= 1; //for indexing 0 based
        switch(info.id){
            case 11:
                skillStackAdded = info.paramf1[level];
                break;
            case 8:
                skillRangeAdded = info.paramf1[level];
                skillRangeDurationAdded = info.paramf2[level];
                break;
            case 7:
                skillLevelAdded = info.parami1[level];
                skillLevelDmgAdded = info.paramf1[level];
                break;
        }
    }

    /**
     * Zeroes every bonus the helpers set. resolve needs this first because wandBps treats 0 as
     * unset, heroDmgPercent is summed and the revive fields are raised with Math.max.
     * stunDurationBonus and knockbackBonus are left as they are.
     */
    private void clearAll(){
        wandBps  = 0;
        heroDmgPercent = 0;
        billyDurationAdded = 0;
        billyBurningPercentAdded = 0;
        watsonDurationAdded = 0;
        watsonSpeedAdded = 0;
        thunderDurationAdded = 0;
        rockExplodeDmgAdded = 0;
        linseyCureAdded = 0;
        fenlyCriDmgAdded = 0;
        iceResistAdded = 0;
        iceShieldHpAdded = 0;
        barlongExtractAdded = 0;
        tigrexDmgAdded = 0;
        goldenCoin1Added = 0;
        goldenCoin2Added = 0;
        skillSlowSpeedBase = 0;
        skillSlowSpeedAdded = 0;
        skillSlowDurationAdded = 0;
        skillCureAdded = 0;
        skillShieldDurationAdded = 0;
        skillShieldResistAdded = 0;
        skillShieldHpAdded = 0;
        skillReduceDmgDurationAdded = 0;
        skillReduceDmgAdded = 0;
        skillCloneChanceAdded = 0;

        skillCloneDmgAdded = 0;
        goldenBubbleDurationAdded = 0;
        goldenBubbleResistAdded = 0;
        damageDeepAdded = 0;
        damageDeepDurationAdded = 0;
        chainLightingUnitAdded = 0;
        chainLightningDmgAdded = 0;
        fireworldDmgAdded = 0;
        fireworldChanceAdded = 0;
        iceShieldDurationAdded = 0;
        iceShieldChanceAdded = 0;
        barlongDurationAdded = 0;
        barlongChanceAdded = 0;
        tigrexChanceAdded = 0;
        heroReviveCount = 0;
        dragonReviveCount = 0;
        heroReviveDmgAddPercent = 0;
        heroReviveBuffDuration = 0;
        heroReviveBuffChance = 0;
        skillRangeAdded = 0;
        skillRangeDurationAdded = 0;
        skillLevelDmgAdded = 0;
        skillLevelAdded = 0;
        skillStackAdded = 0;

    }

    /**
     * Matches each qualifying row to a hero skill by skillId and switches on that skill's type,
     * not the row's. As with item rows, the last qualifying row of a type wins, and types not
     * listed here, such as 10, 11 or 16, change nothing.
     */
    private void applyBuffEffects(SaveProfile profile, int level){
        Array<ArtifactHeroSkillTable.ArtifactHeroSkillInfo> skills = profile.artifactHeroSkill.getSkills();
        ArtifactHeroSkillTable.ArtifactHeroSkillInfo info;
        for(int i=0;i<skills.size;i++){
            info = skills.get(i);
            if(info.level <= level){
                var skill = profile.heroSkillData.getById(info.skillId);
                switch(skill.type){
                    case 5://heal
                        skillCureAdded = info.param1;
                        break;
                    case 6: //slow
                        skillSlowDurationAdded = info.paramFloat1;
                        skillSlowSpeedAdded = info.param1;
                        break;
                    case 7://element
                        skillShieldDurationAdded = info.param1;
                        skillShieldResistAdded = info.paramFloat1;
                        // param2 is a percentage here: 50 stores 0.5.
                        skillShieldHpAdded = info.param2 / 100f;
                        break;
                    case 8: //reduce dmg
                        skillReduceDmgDurationAdded = info.param1;
                        skillReduceDmgAdded = info.paramFloat1;
                        break;
                    case 9://clone
                        skillCloneChanceAdded = info.param1 / 100f;
                        skillCloneDmgAdded = info.paramFloat1;
                        break;
                    case 12: //golden bubble
                        goldenBubbleDurationAdded = info.param1;
                        goldenBubbleResistAdded = info.param2 / 100f;
                        break;
                    case 13://chain lightning
                        chainLightingUnitAdded = info.param1;
                        chainLightningDmgAdded = info.param2 / 100f;
                        break;
                    case 14://damage deep
                        damageDeepAdded = info.param1 / 100f;
                        damageDeepDurationAdded = info.paramFloat1;
                        break;
                    case 15://fire world
                        fireworldDmgAdded = info.param1 / 100f;
                        break;
                    case 17://fire world chance
                        fireworldChanceAdded = info.param1 / 100f;
                        break;
                    case 18://ice shield
                        iceShieldDurationAdded = info.paramFloat1;
                        iceShieldChanceAdded = info.param1 / 100f;
                        break;
                    case 19://barlong bubble
                        barlongChanceAdded = info.param1 / 100f;
                        barlongDurationAdded = info.paramFloat1;
                        break;
                    case 20://golden cloak
                        tigrexChanceAdded = info.param1 / 100f;
                        break;
                }
            }
        }
    }

    /**
     * Unlike the item and buff passes, every field here keeps the maximum over the qualifying
     * rows, so row order does not matter. For example, type 2 rows with param1 10 and 25 leave
     * heroReviveDmgAddPercent at 0.25.
     */
    private void applyReviveEffects(SaveProfile profile, int level){
        Array<HeroSkillTable.HeroSkillInfo> skills = profile.artifactSoul.getSkills();
        HeroSkillTable.HeroSkillInfo info;
        for(int i=0;i<skills.size;i++){
            info = skills.get(i);
            if(info.level <= level){
                if(info.type == 1){
                    heroReviveCount = 1;
                    dragonReviveCount = Math.max(dragonReviveCount, info.param1);
                }else if(info.type == 2){
                    heroReviveDmgAddPercent = Math.max(heroReviveDmgAddPercent, info.param1 / 100f);
                    heroReviveBuffDuration = Math.max(heroReviveBuffDuration, info.paramFloat1);
                    heroReviveBuffChance = Math.max(heroReviveBuffChance, info.paramFloat2);
                }
            }
        }
    }

    /**
     * Recomputes every bonus from the current save. The fields are only a snapshot, so they go
     * stale once artifact counts, contract rows or the swordsman level change until resolve runs
     * again.
     */
    public void resolve(){
        clearAll();

        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        var saveData = profile.user;

        boolean foreignLand = saveData.foreignLand;
        int swordsmanLevel = profile.user.swordsmanModel.getLevel();

        int level;

        // getEpicArtifactCount(1) is the level that a wand row must not exceed to count.
        level = profile.user.getEpicArtifactCount(1);
        {
            int bps;
            float resolvedBps;
            Array<PassiveSkillTable.PassiveSkillInfo> skills = profile.artifactWand.getSkills();
            PassiveSkillTable.PassiveSkillInfo info;

            for (int i = 0; i < skills.size; i++) {
                info = skills.get(i);
                if (info.level <= level) {

                    bps = info.bps;
                    // Integer halving in foreign land: bps 5 becomes 2, so that row resolves to
                    // 0.5 instead of 0.2.
                    if(foreignLand) bps /= 2;

                    resolvedBps = 1f / bps;
                    // 0 marks that no row has been taken yet, which relies on clearAll having run;
                    // after that, only a smaller value replaces it.
                    if(wandBps == 0 || wandBps > resolvedBps)
                        wandBps = resolvedBps;

                    heroDmgPercent += info.dmgAdded;

                }
            }

            // BattleState receives the result even when no wand row qualified, and in that case it
            // gets 0.
            ServiceLocator.get().getInstance(BattleState.class).wandBps = this.wandBps;
        }

        //ITEM
        if(!foreignLand || swordsmanLevel >= UiConstants.levelValues.get(3, 0)) {
            level = profile.user.getEpicArtifactCount(3);
            applyItemEffects(profile, level);
        }

        //BUFF
        if(!foreignLand || swordsmanLevel >= UiConstants.levelValues.get(4, 0)) {
            level = profile.user.getEpicArtifactCount(4);
            applyBuffEffects(profile, level);
        }

        // Same gate, keyed by 5, for the revive rows.
        if(!foreignLand || swordsmanLevel >= UiConstants.levelValues.get(5, 0)) {
            level = profile.user.getEpicArtifactCount(5);
            applyReviveEffects(profile, level);
        }
        // Runs last and gates foreign land per artifact id instead of per group.
        applySkillEntries(profile);
    }

    @Override
    public String toString() {
        // Lists only part of the fields. Among others, the skill range, level and stack bonuses
        // and the ice shield, barlong and tigrex chances are left out.
        return "EpicArtifactStateResolver [wandBps=" + wandBps + ", heroDmgPercent=" + heroDmgPercent
                + ", billyDurationAdded=" + billyDurationAdded + ", billyBurningPercentAdded="
                + billyBurningPercentAdded + ", watsonDurationAdded=" + watsonDurationAdded + ", watsonSpeedAdded="
                + watsonSpeedAdded + ", thunderDurationAdded=" + thunderDurationAdded + ", rockExplodeDmgAdded="
                + rockExplodeDmgAdded + ", linseyCureAdded=" + linseyCureAdded + ", fenlyCriDmgAdded="
                + fenlyCriDmgAdded + ", iceResistAdded=" + iceResistAdded + ", iceShieldHpAdded=" + iceShieldHpAdded
                + ", barlongExtractAdded=" + barlongExtractAdded + ", tigrexDmgAdded=" + tigrexDmgAdded
                + ", goldenCoin1Added=" + goldenCoin1Added + ", goldenCoin2Added=" + goldenCoin2Added
                + ", skillSlowSpeedAdded=" + skillSlowSpeedAdded + ", skillSlowDurationAdded="
                + skillSlowDurationAdded + ", skillCureAdded=" + skillCureAdded + ", skillShieldDurationAdded="
                + skillShieldDurationAdded + ", skillShieldResistAdded=" + skillShieldResistAdded
                + ", skillShieldHpAdded=" + skillShieldHpAdded + ", skillReduceDmgDurationAdeed="
                + skillReduceDmgDurationAdded + ", skillReduceDmgAdded=" + skillReduceDmgAdded
                + ", skillCloneChanceAdded=" + skillCloneChanceAdded + ", skillCloneDmgAdded=" + skillCloneDmgAdded
                + ", goldenBubbleDurationAdded=" + goldenBubbleDurationAdded + ", goldenBubbleResistAdded="
                + goldenBubbleResistAdded + ", damageDeepAdded=" + damageDeepAdded + ", chainLightingUnitAdded="
                + chainLightingUnitAdded + ", chainLightningDmgAdded=" + chainLightningDmgAdded + ", fireworldDmgAdded="
                + fireworldDmgAdded + ", heroReviveCount=" + heroReviveCount + ", dragonReviveCount="
                + dragonReviveCount + ", heroReviveDmgAddPercent=" + heroReviveDmgAddPercent + ", heroReviveBuffDuration=" + heroReviveBuffDuration
                + "]";
    }
}
