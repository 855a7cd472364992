/*
 * Turns the wand's percent figures, taken from the Formatter instance in the service locator, into
 * fractions once, when the subsystem is built. Later changes to that Formatter are not picked up
 * here, and the four pet fields mirror the four hero fields.
 */
package app.battle2;

import app.director.ServiceLocator;

/**
 * The courage wand's stat bonuses as fractions (1.0 = +100%), read by the hero and pet stat panels
 * while the wand is owned. The figures are the wand panel's percentages from {@link Formatter}.
 */
public class CourageWandSubSystem {
    public float courageWandHpBonus;
    public float courageWandDmgBonus;
    public float courageWandCriDmgBonus;
    public float courageWandCriChanceBonus;
    public float courageWandPetHpBonus;
    public float courageWandPetDmgBonus;
    public float courageWandPetCriDmgBonus;
    public float courageWandPetCriChanceBonus;

    public CourageWandSubSystem() {
        Formatter wand = ServiceLocator.get().getInstance(Formatter.class);
        // Dividing by 100 turns percent into a fraction: a heroHp of 100 becomes 1.0, and a crit
        // chance of 5 becomes 0.05.
        courageWandHpBonus = wand.heroHp / 100f;
        courageWandDmgBonus = wand.wandHeroDamage / 100f;
        courageWandCriDmgBonus = wand.wandHeroCritDamage / 100f;
        courageWandCriChanceBonus = wand.wandHeroCritChance / 100f;
        courageWandPetHpBonus = wand.petHp / 100f;
        courageWandPetDmgBonus = wand.wandPetDamage / 100f;
        courageWandPetCriDmgBonus = wand.wandPetCritDamage / 100f;
        courageWandPetCriChanceBonus = wand.wandPetCritChance / 100f;
    }
}
