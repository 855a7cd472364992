/*
 * Twelve ids, 1 through 12, each weighted 2 for a total of 24; this is table D's set plus ids 10,
 * 11 and 12.
 */
package app.battle;

import app.util.WeightedItemPool;

final class WeightTableE extends WeightedItemPool {
    WeightTableE() {
        this.addItem(1, 2);
        this.addItem(3, 2);
        this.addItem(2, 2);
        this.addItem(6, 2);
        this.addItem(5, 2);
        this.addItem(7, 2);
        this.addItem(9, 2);
        this.addItem(8, 2);
        this.addItem(4, 2);
        this.addItem(10, 2);
        this.addItem(11, 2);
        this.addItem(12, 2);
    }
}
