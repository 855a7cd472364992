/*
 * Sorts waves by ascending tick, e.g. tick 3 before tick 10; equal ticks compare as 0.
 */
package app.battle.skill2;

import app.config.table.WaveTable2;

import java.util.Comparator;

class ValueComparator implements Comparator<WaveTable2.Wave> {

	ValueComparator(WaveGenerator wg) {
		owner = wg;
	}

	@Override
	public int compare(WaveTable2.Wave wave1, WaveTable2.Wave wave2) {
		if (wave1.tick > wave2.tick) {
			return 1;
		} else if (wave1.tick < wave2.tick) {
			return -1;
		}
		return 0;
	}

	private final WaveGenerator owner;
}
