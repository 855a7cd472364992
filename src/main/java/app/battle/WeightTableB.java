/*
 * Three ids weighted 25, 50 and 25, so id 2 holds half the total of 100.
 */
package app.battle;

import app.util.WeightedItemPool;

final class WeightTableB extends WeightedItemPool {
    WeightTableB() {
        this.addItem(1, 25);
        this.addItem(2, 50);
        this.addItem(3, 25);
    }
}
