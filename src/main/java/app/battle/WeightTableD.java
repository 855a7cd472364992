/*
 * Nine ids, 1 through 9, each weighted 2, so all are equally likely; the total weight is 18 and
 * they are added out of numeric order.
 */
package app.battle;

import app.util.WeightedItemPool;

final class WeightTableD extends WeightedItemPool {
    WeightTableD() {
        this.addItem(1, 2);
        this.addItem(3, 2);
        this.addItem(2, 2);
        this.addItem(6, 2);
        this.addItem(5, 2);
        this.addItem(7, 2);
        this.addItem(9, 2);
        this.addItem(8, 2);
        this.addItem(4, 2);
    }
}
