package app.config.table;

import java.util.Comparator;

/**
 * Orders spawns by ascending level and returns -1, 0 or 1 from plain comparisons, so no
 * subtraction can overflow. MonsterTable.parse uses it to sort each monster's spawn list.
 */
final class MonsterLevelComparator implements Comparator<MonsterTable.Spawn> {
    @Override
    public int compare(MonsterTable.Spawn o1, MonsterTable.Spawn o2) {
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
