/*
 * Weighted pool of eleven ids. Ids 7, 4, 6 and 8 weigh 100 each, ids 101 to 106 fall from 30 to
 * 20, and id 201 weighs 5, for a total of 555.
 */
package app.battle;

import app.util.WeightedItemPool;

final class WeightTableA extends WeightedItemPool {
    WeightTableA() {
        this.addItem(7, 100);
        this.addItem(4, 100);
        this.addItem(6, 100);
        this.addItem(8, 100);
        this.addItem(101, 30);
        this.addItem(102, 28);
        this.addItem(103, 26);
        this.addItem(104, 24);
        this.addItem(105, 22);
        this.addItem(106, 20);
        this.addItem(201, 5);
    }
}
