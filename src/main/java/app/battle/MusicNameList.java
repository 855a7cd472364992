/*
 * Fixed list of track names, filled once in the constructor. Array keeps insertion order, so index
 * 0 is "logo" and the last entry is "sounds/travel_time_loop".
 */
package app.battle;

import com.badlogic.gdx.utils.Array;

/**
 * The music tracks, without extension; the extension follows Config.useOgg like the tracks that
 * MusicManager opens.
 */
class MusicNameList extends Array<String> {

    MusicNameList() {
        add("logo");
        add("home");
        add("bgm_ohoshisama");
        add("bgm_black_warlock");
        add("sounds/bgm_boss");
        add("sounds/magic-drain1");
        add("sounds/bgm_cristal");
        add("sounds/game_maoudamashii_3_theme14");
        add("sounds/travel_time_loop");
    }
}
