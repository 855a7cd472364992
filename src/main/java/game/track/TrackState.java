/*
 * Collects the swordsman's per-run modifiers from the saved profile into one object. load resets
 * every field, looks up the artifact for the current level, fills two weighted skill pools and a
 * card list from active skills, sums stats of unlocked artifacts, applies elite-skill talents as
 * flags and bonuses, and dispatches message 72. getTotalBeats and getDurationMs read stageInfo, so
 * load must have run first.
 */
package game.track;

import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.config.table.ArtifactTable;
import app.config.table.CardTable;
import app.config.table.CharacterTable;
import app.config.table.TalentTable2;
import app.event.MessageEvent;
import app.util.ObfuscatedInt;
import app.util.WeightedItemPool;

import app.director.ServiceLocator;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;

import java.util.Map;

public class TrackState {
    /**
     * Defaults to 2 and is not touched by reset or load, so a value set through setSpeedMultiplier
     * survives reloads.
     */
    private float speedMultiplier = 2.0f;
    /**
     * Maps each artifact sid to that artifact's level; later entries with the same sid overwrite
     * earlier ones.
     */
    private IntIntMap slotCounts = new IntIntMap();
    SaveProfile context = ServiceLocator.get().getInstance(SaveProfile.class);
    ArtifactTable.ArtifactInfo stageInfo;
    private IntSet activeIds = new IntSet();
    public int maxTypeOne;
    public int maxTypeTwo;
    public float startX;
    public float startY;
    /**
     * Weighted skill pools; load pads each to a total weight of 100 with a default item.
     */
    private WeightedItemPool typeOneChances = new WeightedItemPool();
    private WeightedItemPool typeTwoChances = new WeightedItemPool();
    public float attack;
    public float defense;
    public float speed;
    public float healthBonus;
    public float critChance;
    public int lockedSlot;
    public float powerBonus;
    public float hpBonus;
    public float armorBonus;

    public float endX;
    public float endY;
    public float dropRateA;
    public float dropRateB;
    public float cost;
    /** Added to the sword clone's attack interval; no talent sets it (the switch has no case for it), so it stays 0. */
    public float cloneBonus;
    private Array<CardTable.Card> stageList = new Array<>();
    public int flags;


    /**
     * For each elite skill, i is its stored level and indexes the talent's parameter arrays; types
     * 1 and 2 raise maxTypeOne or maxTypeTwo to the highest talent index seen. Keys 6, 8 and 11
     * overwrite fields, keys 7, 13, 14 and 15 add to them, the other listed keys set flag bits,
     * and unlisted keys only affect the maxima.
     */
    private void applyEvents(SaveProfile profile) {

        IntMap<ObfuscatedInt> skills = profile.user.swordsmanModel.eliteSkillLevels;
        for (IntMap.Entry<ObfuscatedInt> entry : skills.entries()) {
            int key = entry.key;
            int i = entry.value.getValue();
            TalentTable2.TalentInfo talent = profile.swordmanExtendSkill.getTalent(key);

            if (talent.type == 1) maxTypeOne = Math.max(maxTypeOne, talent.index);
            else if (talent.type == 2) maxTypeTwo = Math.max(maxTypeTwo, talent.index);
            switch (key) {
                case 1:
                    addFlag(4);
                    break;
                case 2:
                    addFlag(2);
                    break;
                case 3:
                    addFlag(1);
                    break;
                case 4:
                    System.out.println("addTrackTarget....");
                    addFlag(32);
                    break;
                case 5:
                    addFlag(64);
                    break;
                case 6:
                    startX = talent.paramFloat1[i];
                    startY = talent.paramFloat2[i];
                    break;
                case 7:
                    healthBonus += talent.paramFloat1[i];
                    break;
                case 8:
                    endX = talent.paramFloat1[i];
                    endY = talent.paramFloat2[i];
                    break;
                case 11:
                    lockedSlot = talent.param1[i];
                    break;
                case 12:
                    addFlag(128);
                    break;
                case 13:
                    hpBonus += talent.paramFloat1[i];
                    break;
                case 14:
                    powerBonus += talent.paramFloat1[i];
                    break;
                case 15:
                    armorBonus += talent.paramFloat1[i];
            }

        }
    }

    private void addFlag(int value) {
        flags|=value;

    }

    /**
     * Zeros every computed field and empties the collections so load starts from scratch;
     * speedMultiplier, stageInfo and context are left as they are.
     */
    private void reset() {
        attack=0.0f;
        defense=0.0f;
        speed=0.0f;
        healthBonus=0.0f;
        critChance=0.0f;
        flags=0;
        startX=startY=0f;
        endX=endY=0f;
        lockedSlot=0;
        powerBonus=0.0f;
        armorBonus=0.0f;
        dropRateA=0.0f;
        dropRateB=0.0f;
        hpBonus=0.0f;
        cost=0.0f;
        cloneBonus=0.0f;
        maxTypeOne=0;
        maxTypeTwo=0;
        typeOneChances.clear();
        typeTwoChances.clear();
        stageList.clear();
        activeIds.clear();
        slotCounts.clear();
    }

    /**
     * Weights the stored artifact's level in blocks of 100: the first 100 levels count 4 each, the
     * next 3, then 2, then 1 for every level beyond 300. For level 250: 400 + 300 + 50 * 2 = 800.
     */
    public int getTotalBeats() {
        int remaining = stageInfo.level;
        // every further block of 100 levels counts less, down to 1 per level
        int[] multipliers = {4, 3, 2, 1};
        int phase = 0;
        int total = 0;
        while (remaining > 100) {
            total += multipliers[phase] * 100;
            remaining -= 100;
            phase=(phase+1);
            if (phase > 3) {
                phase = 3;
            }
        }
        return total + remaining * multipliers[phase];
    }




    public int getCount(int index) {
        return slotCounts.get(index, 0);
    }

    public void setSpeedMultiplier(float speedMultiplier) {
        this.speedMultiplier = speedMultiplier;
    }

    public void load() {

        reset();
        stageInfo = context.getSwordman().getArtifact(context.user.swordsmanModel.getLevel());

        int typeOneSum = 0;
        int typeTwoSum =  0;

        // Each active skill's stored level picks the skill id from the card's skillIds; category 1
        // goes to typeOneChances, category 3 cards are kept whole in stageList, and any other
        // category goes to typeTwoChances.
        for (Map.Entry<Integer,ObfuscatedInt> entry : context.user.swordsmanModel.activeSkillLevels.entrySet()) {
            CardTable.Card card = context.getSwordmanSkill().get(entry.getKey());
            int skillId = card.skillIds[entry.getValue().getValue()];
            if (card.category == 1) {
                typeOneChances.addItem(skillId, card.chance);
                typeOneSum += card.chance;
            } else if (card.category == 3) {
                stageList.add(card);
            } else {
                typeTwoChances.addItem(skillId, card.chance);
                typeTwoSum += card.chance;
            }
        }
        // Default items 1 and 2000 take the remaining weight so each pool totals 100; chances 30
        // and 25 leave 45 for the default.
        typeOneChances.addItem(1, 100 - typeOneSum);
        typeTwoChances.addItem(2000, 100 - typeTwoSum);
        Array<ArtifactTable.ArtifactInfo> stages = context.getSwordman().getArtifacts();
        int level = context.user.swordsmanModel.getLevel();

        for (int i = 0; i < stages.size; i++) {
            ArtifactTable.ArtifactInfo artifact = stages.get(i);
            // Only artifacts at or below the current level with a nonzero sid add stats; each
            // character stat is read as a percentage, so 25 adds 0.25.
            if (artifact.level <= level && artifact.sid != 0) {
                CharacterTable.CharacterInfo character = context.passiveSkill.getCharacter(artifact.sid);
                this.attack += character.dmg / 100.0f;
                this.defense += character.criDmg / 100.0f;
                this.speed += character.criChance / 100.0f;
                this.healthBonus += character.agility / 100.0f;
                this.critChance += character.hp / 100.0f;
                this.activeIds.add(artifact.sid);
            }
            this.slotCounts.put(artifact.sid, artifact.level);

        }
        // Talents run after the artifact loop, so their additions to healthBonus stack on the
        // artifact sum.
        applyEvents(context);

        if (context.user.swordsmanModel.bigSword) {
            dropRateA = 0.15f;
            dropRateB = 0.10f;
        }

        cost = context.user.swordsmanModel.getTotalSkillBonus();


        ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(MessageEvent.obtain(72));
    }


    /**
     * True when any bit of flag is set, so a mask of several bits matches if one of them is
     * present.
     */
    public boolean hasFlag(int flag) {
        return (flag&flags)!=0;
    }

    public Array<CardTable.Card> getStageList() {
        return stageList;
    }

    public boolean containsId(int sid) {
        return activeIds.contains(sid);
    }

    public float getSpeedMultiplier() {
        return speedMultiplier;
    }

    public WeightedItemPool getTypeOneChances() {
        return typeOneChances;
    }


    /**
     * Scales the artifact's damage value by 1 plus the attack total; damage 1000 with attack 0.25
     * gives 1250, and the cast truncates toward zero.
     */
    public long getDurationMs() {
        return (long) (stageInfo.damage * (attack + 1));
    }

    public ArtifactTable.ArtifactInfo getStageInfo() {
        return stageInfo;
    }
}
