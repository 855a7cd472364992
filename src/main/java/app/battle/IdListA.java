/*
 * Int list holding ids 19, 20 and 21, the same values as IdListB.
 */
package app.battle;

import com.badlogic.gdx.utils.IntArray;

final class IdListA extends IntArray {
    IdListA() {
        this.addAll(19, 20, 21);
    }
}
