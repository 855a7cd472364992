/*
 * Twelve ids, each weighted 2 for a total of 24: 401 through 410 plus 415 and 416, added out of
 * numeric order.
 */
package app.battle;

import app.util.WeightedItemPool;

final class WeightTableF extends WeightedItemPool {
    WeightTableF() {
        this.addItem(403, 2);
        this.addItem(404, 2);
        this.addItem(405, 2);
        this.addItem(401, 2);
        this.addItem(406, 2);
        this.addItem(402, 2);
        this.addItem(407, 2);
        this.addItem(410, 2);
        this.addItem(408, 2);
        this.addItem(409, 2);
        this.addItem(415, 2);
        this.addItem(416, 2);
    }
}
