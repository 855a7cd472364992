/*
 * A refresh() hook with an empty body, so calling it has no effect.
 */
package app.battle2;

/**
 * A battle subsystem that BattleState refreshes with the others at the start of each round. The
 * tree holds nothing that it reads or feeds, so a refresh has nothing to recompute yet.
 */
public class PiecesSubSystem {

    public void refresh() {
    }
}
