/*
 * Keeps the wand's bonuses as plain, changeable percent fields with fixed start values.
 * CourageWandSubSystem reads the eight hero and pet figures and divides each by 100.
 */
package app.battle2;

/**
 * The courage wand's bonuses in whole percent, as the wand panel lists them.
 * <p>
 * The battle code applies the same figures as fractions: the hero gets +100% health (ActorFactory),
 * +200% damage, +400% crit damage and +5% crit chance (BattleState); pets get +100% health
 * (ActorFactory), +150% damage, +300% crit damage and +3% crit chance (PlayerState); the
 * reincarnation reward gets +10% (ReincarnationPanel). No code applies a wand bonus to the prestige
 * reward, diamond exchange, gem spirit or coin wealth, so those read 0.
 */
public class Formatter {
    public float heroHp = 100f;
    public float wandHeroDamage = 200f;
    public float wandHeroCritDamage = 400f;
    public float wandHeroCritChance = 5f;
    public float petHp = 100f;
    public float wandPetDamage = 150f;
    public float wandPetCritDamage = 300f;
    public float wandPetCritChance = 3f;
    /**
     * Starts at 10. The four fields below it have no start value, so they hold the float default
     * of 0.
     */
    public float prestigeEnhance = 10f;
    public float prestigeRewardEnhance;
    public float wandDiamondExchangeEnhance;
    public float gemSpiritEnhance;
    public float wandCoinEnhance;
}
