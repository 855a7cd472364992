/*
 * Holds a damage share that nothing here ever changes, so it stays at 0, and both refresh() and
 * tick() are empty.
 */
package app.battle2;

/**
 * A battle subsystem that adds its share to the hero's damage bonus, refreshed with the others at
 * the start of each round and ticked with the land energy. The tree holds no source for that share
 * yet, so it stays at zero.
 */
public class PuzzleSubSystem {
    /** Fraction added to the hero's damage multiplier. */
    public float damageAdded;

    public void refresh() {
    }

    public void tick() {
    }
}
