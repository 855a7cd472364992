/*
 * Plain holder for one award's name key, icon drawable and amount.
 */
package app.config.award;

/**
 * An award given to the player: what it is (name key and icon) and how much of it.
 */
public class AwardData {
    /** Localisation key of the award's name. */
    public String name;
    /** Skin drawable of the award. */
    public String icon;
    public long amount;
}
