/*
 * Keeps two energy pools, one for the home land and one for the foreign land, and sends every
 * change through current() to the pool chosen by the owner's foreignLand flag. tick takes one unit
 * and stops at zero, addEnergy ignores amounts that are not positive, and fill only ever raises
 * the energy. owner must be set, as bindGameData does; until then every call works on the home
 * pool.
 */
package app.battle2;

import app.util.ObfuscatedInt;

/**
 * Land energy of the save: for the home land and the foreign land, the energy stored, the
 * energy level and its experience; the special level is the storage upgrade. Energy is used up
 * one unit per battle tick in the land being played.
 */
public class LandProgress {
    public ObfuscatedInt normalEnergy = new ObfuscatedInt(0);
    public ObfuscatedInt foreignEnergy = new ObfuscatedInt(0);
    public ObfuscatedInt normalLevel = new ObfuscatedInt(0);
    public ObfuscatedInt foreignLevel = new ObfuscatedInt(0);
    public ObfuscatedInt normalExp = new ObfuscatedInt(0);
    public ObfuscatedInt foreignExp = new ObfuscatedInt(0);
    public ObfuscatedInt specialLevel = new ObfuscatedInt(0);
    /** The record this belongs to, for the land being played. */
    transient SaveData owner;

    private ObfuscatedInt current() {
        // A null owner falls back to the home pool, so a record not yet bound always spends home
        // energy.
        return owner != null && owner.foreignLand ? foreignEnergy : normalEnergy;
    }

    /** Uses one unit of the energy of the land being played, if any is left. */
    public void tick() {
        ObfuscatedInt energy = current();
        if (energy.getValue() > 0) {
            energy.subtract(1);
        }
    }

    /** Adds energy to the land being played. */
    public void addEnergy(int amount) {
        if (amount > 0) {
            current().add(amount);
        }
    }

    /** Fills the energy of the land being played up to the capacity. */
    public void fill(int capacity) {
        ObfuscatedInt energy = current();
        // fill never lowers the energy: with 120 held and a capacity of 100 it keeps 120, and with
        // 40 held it sets 100.
        if (energy.getValue() < capacity) {
            energy.setValue(capacity);
        }
    }
}
