/*
 * Builds the list of distinct, non-empty decoration atlas paths named by the chapter table, once,
 * when the class loads.
 */
package game.main.core;

import app.battle.SaveProfile;
import app.config.table.ChapterTable;
import app.director.ServiceLocator;

import com.badlogic.gdx.utils.ObjectSet;

/**
 * The assets that belong to the chapters: the decoration atlas of each chapter (its deco_res),
 * each path once. Message 1076 without a chapter id unloads all of them.
 */
public final class ChapterAssets {
    /** Read from the chapter table on first use, so the profile must have loaded its tables. */
    public static final String[] paths = collect();

    private ChapterAssets() {
    }

    /**
     * The hash set drops repeats, so two chapters that share an atlas give one path, and the array
     * order follows the set rather than the table. It throws if no SaveProfile is registered yet.
     */
    private static String[] collect() {
        ObjectSet<String> found = new ObjectSet<>();
        ChapterTable chapters = ServiceLocator.get().getInstance(SaveProfile.class).chapter;
        for (ChapterTable.Chapter chapter : chapters.getAll().values()) {
            if (chapter.decoRes != null && !chapter.decoRes.isEmpty()) {
                found.add(chapter.decoRes);
            }
        }
        return found.iterator().toArray().toArray(String.class);
    }
}
