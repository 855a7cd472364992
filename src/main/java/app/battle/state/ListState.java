package app.battle.state;

import app.config.table.TalentTable;

import com.badlogic.gdx.utils.Array;

import ecs.ChapterListener;

/** Mutable list of talent entries attached to the entity. */
public class ListState implements ChapterListener {
    public Array<TalentTable.TalentInfo> items = new Array<>();

    /** Removes an item by identity. */
    public boolean remove(TalentTable.TalentInfo item) {
        // Compares by identity, so an equal but distinct entry stays in the list; returns false
        // when the item is absent.
        return items.removeValue(item, true);
    }


    @Override
    public void reset() {
        items.clear();
    }

}
