/*
 * Holds one unit's combat numbers for the current battle. Base stats sit in a nested holder,
 * clearBonuses zeroes the five per-tick bonuses, and the longer-lived values are cleared only by
 * reset. Through ChapterListener, reset puts every field back to its starting value, so one
 * instance can be reused for a new chapter.
 */
package app.battle.state;

import app.config.table.PetTable;
import ecs.ChapterListener;

/**
 * Battle state of the hero unit (GameState.hero): the lane it stands on, its base stats and the
 * bonuses that orbit stones, boosts and skills add while the battle runs.
 */
public class CharacterComponent implements ChapterListener {
    /** Lane index (0 is the lowest lane). */
    public int lane;
    /** Team the unit belongs to; hazards of the same team hit it. */
    public int team;
    /** 0 idle, 1 while the unit is held in a focus/handle state. */
    public int state;
    /** True while a lane jump is running. */
    public boolean jumping;
    /** True while the unit may not switch lanes. */
    public boolean disabled;
    /** The hero's level row from the hero table. */
    public PetTable.PetLevel petLevel;
    /** Lowered by 1 each second by CooldownDecaySystem. */
    public float cooldown;
    /** Base stats the percentage bonuses are taken from. */
    public final Stats stats = new Stats();

    /**
     * This and the next four bonus fields are the only ones clearBonuses zeroes, so a value set
     * here lasts only until the next clear.
     */
    public float attackBonus;
    public float blockBonus;
    public float dodgeBonus;
    /** Added to the critical chance. */
    public float critChance;
    /** Added to the critical multiplier. */
    public float critDamage;
    /** Chance that an incoming hit misses. */
    public float hpBonus;
    /** Share of dealt damage that splashes back as currency. */
    public float splashRatio;
    /**
     * clearBonuses leaves this value alone, so it carries over between ticks, and only reset
     * returns it to 0.
     */
    public float energy;
    /** Remaining soul buff time. */
    public float buffTime;
    /** Farthest reach of the unit's attacks. */
    public float reach;
    /** Radius of the light attached to the unit. */
    public float glowRadius;
    /** Flat damage added to the hero's attack. */
    public long flatDamage;
    /** Flat power added to the hero's wave spells. */
    public long extraPower;

    /** Base stats of the unit. */
    public static class Stats {
        /**
         * The Stats instance is final and never replaced; reset zeroes its two fields in place.
         */
        public float attack;
        public float energyRate;
    }

    /** Clears the bonuses that orbit stones and boosts add again on every tick. */
    public void clearBonuses() {
        // Fields such as hpBonus, splashRatio, energy, reach and the flat damage values are left
        // alone here, so they keep their values across ticks.
        attackBonus = 0f;
        blockBonus = 0f;
        dodgeBonus = 0f;
        critChance = 0f;
        critDamage = 0f;
    }

    /**
     * Zeroes every field, the nested Stats values among them, so a reused component keeps nothing
     * from the previous chapter.
     */
    @Override
    public void reset() {
        lane = 0;
        team = 0;
        state = 0;
        jumping = false;
        disabled = false;
        // After a reset the level row is null, and it stays null until a new row is assigned.
        petLevel = null;
        cooldown = 0f;
        stats.attack = 0f;
        stats.energyRate = 0f;
        attackBonus = 0f;
        blockBonus = 0f;
        dodgeBonus = 0f;
        critChance = 0f;
        critDamage = 0f;
        hpBonus = 0f;
        splashRatio = 0f;
        energy = 0f;
        buffTime = 0f;
        reach = 0f;
        glowRadius = 0f;
        flatDamage = 0L;
        extraPower = 0L;
    }
}
