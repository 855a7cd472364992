package app.config.table;

import java.util.Comparator;

/**
 * Orders pet levels by ascending level, using branch comparisons that return -1, 0 or 1.
 * PetTable.parse sorts its rows with it.
 */
final class PetLevelComparator implements Comparator<PetTable.PetLevel> {
    @Override
    public int compare(PetTable.PetLevel o1, PetTable.PetLevel o2) {
        int result;
        int i = o1.level;
        int i1 = o2.level;
        if (i > i1) {
            result = 1;
        } else if (i < i1) {
            result = -1;
        } else {
            result = 0;
        }
        return result;
    }
}
