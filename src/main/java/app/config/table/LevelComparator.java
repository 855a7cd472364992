/*
 * Orders PetTable2.PetLevel rows by ascending level, which PetTable2 relies on when it indexes a
 * pet's levels by level minus one.
 */
package app.config.table;

import java.util.Comparator;

final class LevelComparator implements Comparator<PetTable2.PetLevel> {
    @Override
    public int compare(PetTable2.PetLevel o1, PetTable2.PetLevel o2) {
        if (o1.level > o2.level) {
            return 1;
        }
        if (o1.level < o2.level) {
            return -1;
        }
        return 0;
    }
}
