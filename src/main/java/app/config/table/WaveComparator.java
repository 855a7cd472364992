/*
 * Orders wave entries by wave number, then by tick within the same wave; e.g. (wave 1, tick 5)
 * sorts before (wave 2, tick 0), and (wave 1, tick 2) sorts before (wave 1, tick 5).
 */
package app.config.table;

import java.util.Comparator;

final class WaveComparator implements Comparator<WaveTable2.Wave> {

    @Override
    public int compare(WaveTable2.Wave o1, WaveTable2.Wave o2) {
        if (o1.wave < o2.wave) {
            return -1;
        } else if (o1.wave > o2.wave) {
            return 1;
        } else {
            if (o1.tick > o2.tick) {
                return 1;
            } else if (o1.tick < o2.tick) {
                return -1;
            } else {
                return 0;
            }
        }
    }

}
