/*
 * Pooled component pairing a long time value and an item reference with an active flag; reset
 * clears all three.
 */
package app.battle.state;

import app.config.table.ItemTable;

import ecs.ChapterListener;

/** Timer value paired with an item reference. */
public class TargetTimer implements ChapterListener {
    public long time;
    public ItemTable.Item target;
    public boolean active;

    @Override
    public void reset() {
        time = 0;
        target = null;
        active = false;
    }
}
