/*
 * Holds the combat stats of one attacking unit and fills them from a source: a monster spawn, a
 * pet level, a skill, or the equipped artifact. Each apply method sets typeId with that kind's
 * offset and stores the matching source reference. Values pulled from save data and services
 * through ServiceLocator feed baseAttack, crit and dodge. getAttack, getFinalDamage and rollDamage
 * turn those into per-hit damage with a random spread and a crit roll. updateFromAttack needs a
 * prior applyPet and resetBaseAttack a prior applyAttack, since each reads the reference those
 * store.
 */
package app.battle.state;

import app.util.ObfuscatedLong;
import com.badlogic.gdx.math.MathUtils;
import app.util.WeightedItemPool;
import app.battle.SaveProfile;
import app.ui.dialog.PetConfig;
import app.config.table.MonsterTable;
import app.config.table.PetTable2;
import app.config.table.AlienTable;
import app.config.table.WaveTable;
import app.config.table.ArtifactTable;
import game.track.TrackState;
import app.battle2.StatTable;
import app.battle2.SuperOrbResolver;
import app.battle2.GemPowerManager;
import app.battle2.PetAbilityTable;
import app.battle2.Formatter;
import app.battle2.EpicArtifactStateResolver;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;

import app.director.ServiceLocator;
import ecs.Entity;
import ecs.ChapterListener;

/** Combat stats for an attacking entity (monster, pet, skill or equipped artifact). */
public class PlayerState implements ChapterListener {
    /** Source id plus an offset per source kind (pet 0, monster 1000, skill 2000, equip 3000). */
    public int typeId;
    /** Critical hit chance. */
    public float critChance;
    /**
     * Added to bonusCritDamage in getCritMultiplier, and damage is scaled by that sum plus one, so
     * the value 2 set for monsters triples a crit.
     */
    public float critBonus;
    /**
     * Base dodge chance that getDodgeChance adds bonusDodge to; applyAttack sets it only for
     * monster id 45, and updateFromAttack sets it from ability evasion.
     */
    public float dodgeChance;
    public float bonusMagic;
    /**
     * Filled from the source's level field by every apply method and by updateFromEquip.
     */
    public int direction;

    /** Source equipment metadata when entity represents equip. */
    public ArtifactTable.ArtifactInfo equipInfo;
    /** Source pet level metadata when entity represents a pet. */
    public PetTable2.PetLevel sourceAttack;
    /** Source skill metadata when entity represents skill. */
    public AlienTable.Alien skillInfo;
    /** Source monster spawn metadata when entity represents a monster. */
    public MonsterTable.Spawn moveAction;

    /**
     * Entity reference cleared to null on reset; this class does not read it.
     */
    public Entity effects;

    /** Action state type. */
    public int actionState;

    /**
     * Taken from the source's behavior field; the equipped artifact uses 101.
     */
    public int spriteId;
    /**
     * Monster and pet apply methods fill attackAnim from the dead sound field and animName from
     * the attack sound field; applyEquip and reset set both to null.
     */
    public String attackAnim;
    public String animName;
    /** Animation name played for critical attacks. */
    public String criAnim = "attack_cri";
    /**
     * Only applyAttack sets this, to "miss" for monster id 45.
     */
    public String missAnim;
    /**
     * Only applySkill sets this, to "idle" for skill id 4.
     */
    public String idleAnim;
    /** Last value returned by {@link #nextFrame()}. */
    public int lastFrame;

    /** Thresholds kept in descending order. */
    public FloatArray damageRolls = new FloatArray();
    /** Values paired with {@link #damageRolls}. */
    public IntArray rollTypes = new IntArray();
    /** Base movement animation name. */
    public String moveAnim = "move";
    public long lastTime;
    /**
     * Zeroed by both clearBonuses and reset.
     */
    public float cooldown;
    /**
     * Written through setOffsetY and zeroed by reset.
     */
    public float offsetY;
    public float originX;
    public float originY;
    /**
     * Read but not written by applyAttack: 0 picks actionState 3, and any other value picks 2.
     */
    public int level;
    public int comboCount;
    /** Bonus attack modifier. */
    public float bonusAttack;
    /** Bonus defense modifier. */
    public float bonusDefense;
    /** Bonus speed modifier. */
    public float bonusSpeed;
    /** Bonus dodge modifier. */
    public float bonusDodge;
    /** Bonus critical chance modifier. */
    public float bonusCrit;
    /** Bonus critical multiplier modifier. */
    public float bonusCritDamage;
    /** Bonus hit modifier. */
    public float bonusHit;
    /** Bonus block modifier. */
    public float bonusBlock;
    /** Bonus regen modifier. */
    public float bonusRegen;
    public float armorBonus;
    /** Bitmask of combat flags. */
    public int statusFlags;
    /** Base damage value. */
    public ObfuscatedLong baseAttack = new ObfuscatedLong();
    /**
     * Filled from spawn chance, pet chance, skill cd or artifact cooldown; monster id 61 replaces
     * it with a cost-based formula.
     */
    public float speed;
    /**
     * From spawn slot, pet star, skill spd, or artifact speed plus upgrades.lockedSlot.
     */
    public int animSpeed;
    /**
     * minDamage and maxDamage come from intervalSkillId and interval of a monster or skill; reset
     * zeroes both.
     */
    public int minDamage;
    public int maxDamage;
    public float stunTime;
    /**
     * reset restores the default 40; applyEquip sets 60, and skill id 158 sets 200.
     */
    public float range = 40f;
    /** Radius of the unit's Light mark (spells 9 and 58), mirrored from the Light component. */
    public float lightRadius;
    /** Random selector state used for weighted actions. */
    public WeightedItemPool random = new WeightedItemPool();
    /** Attack animation names. */
    public Array<String> actionAnims = new Array<>();
    public boolean hasShield;
    /** When non-zero, returned by the next {@link #nextFrame()} call instead of a random pick. */
    public int pendingRoll;
    public float buffFlags;
    /**
     * True for the equipped artifact and the pet's postAttack value for pets; reset clears it.
     */
    public boolean invincible;
    /** Set while a freeze holds the unit: its own behaviours pause. */
    public boolean frozen;
    public float hitStun;

    /** Whether a skill is attached. */
    public boolean hasSkill() {
        return skillInfo != null;
    }

    /** Whether a pet level is attached. */
    public boolean hasAttack() {
        return sourceAttack != null;
    }

    /** Whether a monster spawn is attached. */
    public boolean hasMove() {
        return moveAction != null;
    }

    /** Whether artifact state exists for this entity. */
    public boolean hasEquip() {
        return equipInfo != null;
    }

    /** Base damage with a random 0.9-1.1 spread plus bonus, never negative. */
    public float getAttack() {
        // Example: base 100, spread 0.95 and bonus 10 give 105; a large negative bonusAttack is
        // clamped to 0.
        return Math.max(0f, (((MathUtils.random(0.9f, 1.1f) * baseAttack.getValue())) + bonusAttack));
    }

    /**
     * Same sum as getAttack without the random spread, so repeated calls agree; clamped at 0.
     */
    public float getBaseDamage() {
        return Math.max(0f, (baseAttack.getValue() + bonusAttack));
    }

    /** Critical multiplier value. */
    public float getCritMultiplier() {
        return critBonus + bonusCritDamage;
    }

    /** Critical hit chance. */
    public float getDamage() {
        return critChance;
    }

    public float getFinalDamage() {
        // Draws its own spread through getAttack, then scales by crit damage plus one: attack 105
        // with critBonus 2 and bonusCritDamage 0.5 gives 367.5.
        return getAttack() * (getCritMultiplier() + 1f);
    }

    public float rollDamage(float maxValue) {
        // MathUtils.randomBoolean(p) is true with probability p, so a chance of 1 or more always
        // crits and 0 or less never does; only a crit is scaled by maxValue.
        if (MathUtils.randomBoolean(getDamage())) {
            return getFinalDamage() * maxValue;
        }
        return getAttack();
    }

    /** Rolls a critical hit and returns the resulting damage. */
    public float rollDamage() {
        // critChance, the critical hit chance, is rolled here.
        if (MathUtils.randomBoolean(getDamage())) {
            return getFinalDamage();
        }
        return getAttack();
    }

    /** Dodge chance including bonus. */
    public float getDodgeChance() {
        return dodgeChance + bonusDodge;
    }

    /** Whether the type id matches. */
    public boolean isType(int typeId) {
        // Compares against the argument as given, so callers pass the offset id, such as 1005 for
        // monster 5; the added 0 is the pet offset.
        return this.typeId == typeId + 0;
    }

    /** Applies monster spawn metadata. */
    public void applyAttack(MonsterTable.Spawn moveAction) {
        // Reads the monster definition from save data by the spawn's monsterId; typeId gets offset
        // 1000.
        SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
        MonsterTable.Monster monster = save.monsterData.getById(moveAction.monsterId);
        this.typeId = monster.id + 1000;
        this.moveAction = moveAction;
        this.baseAttack.setValue(moveAction.damage);
        this.speed = moveAction.chance;
        this.animSpeed = moveAction.slot;
        this.direction = moveAction.level;
        this.maxDamage = monster.interval;
        this.minDamage = monster.intervalSkillId;
        this.critChance = moveAction.critRate;
        this.critBonus = 2f;
        this.attackAnim = monster.sfxDead;
        this.animName = monster.sfxAttack;
        // Uses the level already on this component, not a spawn field.
        this.actionState = level == 0 ? 3 : 2;
        // Clearing before adding keeps anim names and weighted picks of a previous source out of
        // the new setup.
        this.actionAnims.clear();
        this.actionAnims.addAll(monster.attacks);
        this.random.clear();
        this.random.addAll(monster.skillIds, monster.skillChances);
        this.spriteId = monster.behavior;
        this.sourceAttack = null;
        this.skillInfo = null;
        this.equipInfo = null;
        // Flags are only ORed in here, so bit 64 stays until removeFlag or reset.
        if (monster.elite) {
            addFlag(64);
        }
        switch (monster.id) {
            case 45:
                dodgeChance = 0.8f;
                missAnim = "miss";
                break;
            case 61:
                // Speed shrinks as the summed cost grows and has a floor of 0.03: a sum of 200000
                // gives 0.4/2 = 0.2, while 2600000 gives 0.4/14, about 0.029, so 0.03.
                this.speed = Math.max(0.4f / (save.user.sumDragonCost(save.user.foreignLand) / 200000f + 1f), 0.03f);
                break;
        }
    }

    /** Applies pet metadata. */
    public void applyPet(PetTable2.PetLevel sourceAttack) {
        // Looks up the pet definition and its badge entry by pet id; damage and crit are not set
        // here but by updateFromAttack from the stored pet level.
        SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
        PetTable2.PetInfo data = save.petData.getPet(sourceAttack.petId);
        PetConfig.PetEntry info = save.badgeData.findPetByPetId(data.id);

        int bonus = 0;
        if (save.user.hasDragon(info.recordId)) {
            bonus = info.spAdd;
        }

        this.typeId = data.id + 0;
        this.sourceAttack = sourceAttack;
        this.speed = sourceAttack.chance;
        this.animSpeed = sourceAttack.star;
        this.direction = sourceAttack.level;
        this.moveAction = null;
        this.skillInfo = null;
        this.equipInfo = null;
        this.invincible = data.postAttack;
        this.attackAnim = data.deadSfx;
        this.animName = data.attackSfx;
        this.actionState = 1;
        this.random.clear();
        this.random.addAll(data.skillIds, data.skillChances);
        this.spriteId = data.behavior;
        this.actionAnims.clear();
        this.actionAnims.addAll(data.attackAnims);
    }

    /** Applies skill metadata; optionally inserts rage thresholds from the skill's rage package. */
    public void applySkill(AlienTable.Alien skillInfo, boolean applyRageSkill) {
        // The resolver's secondaryBonusB is a fraction taken off the skill's damage.
        app.battle2.ArtifactStateResolver sk = ServiceLocator.get().getInstance(app.battle2.ArtifactStateResolver.class);
        this.typeId = skillInfo.id + 2000;
        this.skillInfo = skillInfo;
        // Example: dmg 1000 with secondaryBonusB 0.2 gives 800; the long cast drops any fraction.
        this.baseAttack.setValue((long) (skillInfo.dmg * (1f - sk.secondaryBonusB)));
        this.speed = skillInfo.cd;
        this.animSpeed = skillInfo.spd;
        this.direction = skillInfo.level;
        this.actionState = 3;
        this.spriteId = skillInfo.behavior;
        this.critChance = skillInfo.criChance;
        this.critBonus = skillInfo.criDmg;
        this.actionAnims.clear();
        this.actionAnims.addAll(skillInfo.attacks);
        this.maxDamage = skillInfo.interval;
        this.minDamage = skillInfo.intervalSkillId;

        random.clear();
        random.addAll(skillInfo.skillIds, skillInfo.skillChances);
        // Only ids 4 and 158 get special setup; other skills keep what reset left.
        switch (skillInfo.id) {
            case 4:
                this.idleAnim = "idle";
                addFlag(1);
                break;
            case 158:
                range = 200f;
                break;
            default:
                break;
        }
        // Appends the skill's rage thresholds and their paired skills to whatever the lists
        // already hold; reset is what empties them.
        this.damageRolls.addAll(this.skillInfo.rageHp);
        this.rollTypes.addAll(this.skillInfo.rageSkills);

        // Extra thresholds come only when the skill names a rage package and the caller asks for
        // them.
        if (skillInfo.ragePkg != 0 && applyRageSkill) {
            WaveTable.WaveInfo wave = ServiceLocator.get().getInstance(SaveProfile.class).rageSkill.getWave(skillInfo.ragePkg);
            if (wave != null) {
                for (int p = 0; p < wave.count; p++) {
                    // Each of wave.count random values goes in at the first index whose threshold
                    // it meets or exceeds, keeping the list descending: with 0.8, 0.5, 0.2 a value
                    // of 0.6 skips 0.8 and lands at index 1.
                    float hp = MathUtils.random(wave.minHp, wave.maxHp);
                    boolean added = false;
                    for (int i = 0; i < this.damageRolls.size; i++) {
                        if (hp < this.damageRolls.get(i)) {
                            continue;
                        }

                        this.damageRolls.insert(i, hp);
                        // rollTypes gets the same index, so each threshold stays paired with its
                        // polled skill.
                        rollTypes.insert(i, wave.skillChooser.pollItem());
                        added = true;
                        break;
                    }

                    // A value below every threshold, or any value when the list is empty, goes to
                    // the end.
                    if (!added) {
                        this.damageRolls.add(hp);
                        rollTypes.add(wave.skillChooser.pollItem());
                    }
                }
            }
        }
        // Clears the pet and monster references so hasAttack and hasMove report false.
        this.sourceAttack = null;
        this.moveAction = null;
    }

    /** Applies equipped artifact metadata. */
    public void applyEquip(ArtifactTable.ArtifactInfo equipData) {
        // typeId is 3000 with no artifact id added; equipInfo must be set before updateFromEquip,
        // which returns early when it is null.
        this.typeId = 3000;
        this.equipInfo = equipData;
        this.speed = equipData.cooldown;
        this.animSpeed = equipData.speed;
        this.direction = equipData.level;
        this.invincible = true;
        this.moveAction = null;
        this.skillInfo = null;
        this.sourceAttack = null;
        this.attackAnim = null;
        this.animName = null;
        this.range = 60f;
        this.actionState = 4;
        this.spriteId = 101;
        // updateFromEquip replaces equipInfo with the artifact for the swordsman's current level
        // and rewrites speed, animSpeed and direction from it, so the values from equipData above
        // can be overwritten.
        updateFromEquip();
        this.actionAnims.clear();
        this.actionAnims.add("attack1");
        this.actionAnims.add("attack2");
    }

    /**
     * Recomputes pet damage, crit and dodge from the stored pet level plus ability, artifact, gem,
     * super orb and premium terms; sourceAttack must be set by applyPet first, since its petId is
     * read.
     */
    public void updateFromAttack() {
        PetAbilityTable petAbility = ServiceLocator.get().getInstance(PetAbilityTable.class);
        app.battle2.ArtifactStateResolver artifactEffect = ServiceLocator.get().getInstance(app.battle2.ArtifactStateResolver.class);
        PetAbilityTable.PetAbilityPlus ability = petAbility.getAbility(sourceAttack.petId);
        GemPowerManager.GemPowerState gemPower = ServiceLocator.get().getInstance(GemPowerManager.class).getStateById(sourceAttack.petId);
        StatTable.StatBucket bucket = ServiceLocator.get().getInstance(StatTable.class).get(sourceAttack.petId);
        SuperOrbResolver superOrb = ServiceLocator.get().getInstance(SuperOrbResolver.class);
        Formatter formatter = ServiceLocator.get().getInstance(Formatter.class);
        SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
        EpicArtifactStateResolver artifactState = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);

        boolean isPremium = save.user.isPremium();
        // Premium bonuses are constants declared on Formatter.
        float premiumDamage = isPremium ? 1.5f : 0f;
        float premiumCritChance = isPremium ? 0.03f : 0f;
        float premiumCritDamage = isPremium ? 3f : 0f;
        // Damage terms add to a base multiplier of 1: goldValue 100 with ability.dmg 0.5 and other
        // terms 0 gives 150, or 300 with the premium 1.5.
        baseAttack.setValue((long) (sourceAttack.goldValue * (ability.dmg + 1f + artifactEffect.petDmgAdded + gemPower.damage + superOrb.dragonDmg + premiumDamage)));
        critChance = sourceAttack.critChanceRate + ability.criticalChance + artifactEffect.petCriChanceAdded + gemPower.criChance + premiumCritChance;
        critBonus = sourceAttack.critDmgRate + ability.criticalDmg + artifactEffect.petCriDmgAdded + gemPower.criDmg + superOrb.dragonCriDmg + premiumCritDamage;
        dodgeChance = ability.evasion;

        // A stat bucket, when one exists for the pet id, adds its damage times 1 plus gem damage
        // times skillStackAdded: 50 with 0.2 and 0.5 adds 55.
        if (bucket != null) {
            baseAttack.add((long) (bucket.damage * (gemPower.damage * artifactState.skillStackAdded + 1f)));
        }
    }

    /**
     * Recomputes artifact stats from the swordsman's level, track upgrades, gem power and the stat
     * bucket stored under 3000; when equipInfo is null it only logs and returns.
     */
    public void updateFromEquip() {
        if (equipInfo == null) {
            System.err.println("this player is not a swordman.");
            return;
        }
        SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
        ArtifactTable artifacts = save.getSwordman();
        TrackState upgrades = ServiceLocator.get().getInstance(TrackState.class);
        GemPowerManager.GemPowerState gemPower = ServiceLocator.get().getInstance(GemPowerManager.class).getSwordmanState();
        StatTable.StatBucket bucket = ServiceLocator.get().getInstance(StatTable.class).get(3000);
        EpicArtifactStateResolver artifactState = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
        equipInfo = artifacts.getArtifact(save.user.swordsmanModel.getLevel());
        speed = equipInfo.cooldown;
        animSpeed = equipInfo.speed + upgrades.lockedSlot;
        direction = equipInfo.level;
        // Crit chance starts from 0.01 and crit damage from 2 before the upgrade and gem terms are
        // added.
        critChance = upgrades.speed + 0.01f + gemPower.criChance;
        critBonus = upgrades.defense + 2f + gemPower.criDmg;
        dodgeChance = upgrades.healthBonus;
        // Example: artifact damage 200 with upgrades.attack 0.5 and gem damage 0 gives 300.
        baseAttack.setValue((long) (equipInfo.damage * (upgrades.attack + 1f + gemPower.damage)));
        if (bucket != null) {
            baseAttack.add((long) (bucket.damage * (gemPower.damage * artifactState.skillStackAdded + 1f)));
        }
        // Weighted picks are copied from the upgrade chances, not set from the artifact table.
        random.copyFrom(upgrades.getTypeOneChances());
    }

    public void setOffsetY(float v) {
        this.offsetY = v;
    }

    /** Adds bit flags. */
    public void addFlag(int flag) {
        // Example: flags 1 plus addFlag(64) gives 65, and removeFlag(1) then leaves 64.
        statusFlags |= flag;
    }

    /** Removes bit flags. */
    public void removeFlag(int flag) {
        statusFlags &= ~flag;
    }

    /** Whether the given bit flag is enabled. */
    public boolean hasFlag(int flag) {
        // True if any bit of the mask is set: with flags 65, hasFlag(64) and hasFlag(66) are both
        // true.
        return (statusFlags & flag) != 0;
    }

    /** Resets bonus fields. */
    public void clearBonuses() {
        // Also zeroes cooldown; bonusMagic is left for reset.
        bonusAttack = 0f;
        bonusDefense = 0f;
        bonusSpeed = 0f;
        bonusDodge = 0f;
        bonusCrit = 0f;
        bonusCritDamage = 0f;
        bonusBlock = 0f;
        bonusRegen = 0f;
        bonusHit = 0f;
        cooldown = 0f;
    }

    @Override
    public void reset() {
        // Restores defaults so a pooled component can be filled again by an apply method: range
        // returns to 40, moveAnim to "move", and clearBonuses runs last.
        this.typeId = 0;
        this.pendingRoll = 0;
        this.damageRolls.clear();
        this.rollTypes.clear();
        this.statusFlags = 0;
        this.frozen = false;
        this.comboCount = 0;
        this.lastFrame = 0;
        this.bonusDodge = 0f;
        this.stunTime = 0f;
        this.bonusMagic = 0f;
        this.bonusHit = 0f;
        this.bonusBlock = 0f;
        this.minDamage = 0;
        this.maxDamage = 0;
        this.effects = null;
        this.hasShield = false;
        this.direction = 0;
        this.offsetY = 0f;
        this.sourceAttack = null;
        this.moveAction = null;
        this.attackAnim = null;
        this.animName = null;
        this.idleAnim = null;
        this.missAnim = null;
        this.moveAnim = "move";
        this.critBonus = 0f;
        this.dodgeChance = 0f;
        this.critChance = 0f;
        this.lastTime = 0L;
        this.hitStun = 0f;
        this.invincible = false;
        this.cooldown = 0;
        this.originX = 0;
        this.originY = 0;
        this.baseAttack.setValue(0);
        this.range = 40f;
        this.lightRadius = 0;
        this.random.clear();
        clearBonuses();
    }

    /** Returns the pending roll if set, otherwise a weighted random pick. */
    public int nextFrame() {
        // A non-zero pendingRoll is used once and then cleared; because 0 means none, a value of 0
        // cannot be queued.
        if (pendingRoll != 0) {
            lastFrame = pendingRoll;
            pendingRoll = 0;
        } else {
            // Weighted pick from the pool that the apply or update methods filled.
            this.lastFrame = random.pollItem();
        }

        return lastFrame;
    }

    public void resetFrame() {
        // Clears lastFrame only; a queued pendingRoll is kept.
        this.lastFrame = 0;
    }

    public void resetBaseAttack() {
        app.battle2.ArtifactStateResolver sk = ServiceLocator.get().getInstance(app.battle2.ArtifactStateResolver.class);
        // Needs moveAction from applyAttack: spawn damage 500 with monsterDmgDecrease 0.1 gives
        // 450.
        baseAttack.setValue((long) (moveAction.damage * (1f - sk.monsterDmgDecrease)));
    }

}
