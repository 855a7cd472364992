/*
 * Orders gems by their long score field, larger scores first, for sorting in the inventory panel.
 */
package app.gem.ui;

import app.battle2.GemBag.Gem;

import java.util.Comparator;

class GemOrderComparator implements Comparator<Gem> {
    final GemInventoryPanel owner;

    GemOrderComparator(GemInventoryPanel owner) {
        this.owner = owner;
    }

    // highest score first
    @Override public int compare(Gem o1, Gem o2) {
        long n = o1.score;
        long m = o2.score;

        // Comparing rather than subtracting avoids overflowing or truncating the long difference
        // into an int; equal scores give 0.
        return n > m ? -1 : n < m ? 1 : 0;
    }
}
