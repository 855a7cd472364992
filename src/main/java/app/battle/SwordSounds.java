/*
 * Lists the two sword attack sound file names.
 */
package app.battle;

import com.badlogic.gdx.utils.Array;

final class SwordSounds extends Array<String> {
    SwordSounds() {
        String[] sounds = { "sfx_sword_attack1.mp3", "sfx_sword_attack2.mp3" };
        addAll(sounds);
    }
}
