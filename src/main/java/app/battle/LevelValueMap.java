/*
 * Maps level keys to values; keys 1 to 8 and 10 are set, while 9 is absent, so lookups for it
 * return the caller's default.
 */
package app.battle;

import com.badlogic.gdx.utils.IntIntMap;

final class LevelValueMap extends IntIntMap {
    LevelValueMap() {
        this.put(1, 0);
        this.put(2, 3);
        this.put(3, 4);
        this.put(4, 5);
        this.put(5, 8);
        this.put(6, 15);
        this.put(7, 0);
        this.put(8, 0);
        this.put(10, 0);
    }
}
