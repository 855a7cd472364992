/*
 * Ids 4, 2, 3 and 1 weighted 100, 50, 30 and 5, for a total of 185.
 */
package app.battle;

import app.util.WeightedItemPool;

final class WeightTableC extends WeightedItemPool {
    WeightTableC() {
        this.addItem(4, 100);
        this.addItem(2, 50);
        this.addItem(3, 30);
        this.addItem(1, 5);
    }
}
