/*
 * Ordered item id list: 30 to 35, 41 to 43, 45 to 47, then 56, 55, 57, and finally 135 through
 * 146, kept in the order they were added.
 */
package app.battle;

import com.badlogic.gdx.utils.IntArray;

final class ItemIdList extends IntArray {
    ItemIdList() {
        this.add(30);
        this.add(31);
        this.add(32);
        this.add(33);
        this.add(34);
        this.add(35);
        this.add(41);
        this.add(42);
        this.add(43);
        this.add(45);
        this.add(46);
        this.add(47);
        this.add(56);
        this.add(55);
        this.add(57);
        this.addAll(135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146);
    }
}
