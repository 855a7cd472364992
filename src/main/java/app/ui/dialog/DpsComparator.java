/*
 * Orders pets by gold per second from highest to lowest, for example 500 before 200; equal rates
 * compare as 0.
 */
package app.ui.dialog;

import app.config.table.PetTable2.PetInfo;
import java.util.Comparator;

class DpsComparator implements Comparator<PetInfo> {
    final PetSelectDialog owner;

    DpsComparator(PetSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public int compare(PetInfo a, PetInfo b) {
        // Comparing the longs directly avoids the overflow that subtracting them and casting to
        // int could cause.
        long va = a.getGoldPerSecond();
        long vb = b.getGoldPerSecond();
        if (va > vb) {
            return -1;
        } else if (va < vb) {
            return 1;
        } else {
            return 0;
        }
    }
}
