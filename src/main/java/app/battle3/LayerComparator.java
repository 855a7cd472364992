/*
 * Orders Wave events by ascending wave number, then by ascending tick within a wave;
 * WaveController sorts its pending queue with it.
 */
package app.battle3;

import app.config.table.WaveTable2.Wave;

import java.util.Comparator;

class LayerComparator implements Comparator<Wave> {
    final WaveController owner;

    LayerComparator(WaveController owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Wave o1, Wave o2) {
        if (o1.wave > o2.wave) {
            return 1;
        } else if (o1.wave < o2.wave) {
            return -1;
        } else {
            // Events with equal wave and tick compare as 0.
            if (o1.tick > o2.tick)
                return 1;
            else if (o1.tick < o2.tick)
                return -1;
            else return 0;
        }
    }
}
