/*
 * Maps each chapter id from 1 to 8 onto the same number, so lookups of those ids return themselves
 * and any other id misses.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.utils.IntIntMap;

/**
 * Chapter (scene) id to its 1-based place in EndlessDialog's eight chapter image names (forest,
 * pyramid, lava, snow, sky, castle, sea, magic). Built in EndlessDialog's static block, before
 * chapterNames is set, so the count is written here.
 */
class ChapterIndexMap extends IntIntMap {

    ChapterIndexMap() {
        for (int chapter = 1; chapter <= 8; chapter++) {
            put(chapter, chapter);
        }
    }
}
