/*
 * Lists the four boss swipe sound file names in a fixed order.
 */
package app.battle;

import com.badlogic.gdx.utils.Array;

final class SwipeSounds extends Array<String> {
    SwipeSounds() {
        add("swipe_boss1.mp3");
        add("swipe_boss2.mp3");
        add("swipe_boss3.mp3");
        add("swipe_boss4.mp3");
    }
}
