package app.battle.state;

import ecs.ChapterListener;

/** Component marker state with no data. */
public class EmptyState implements ChapterListener {

    /**
     * Nothing to clear because the class holds no fields, so a pooled instance needs no work.
     */
    @Override
    public void reset() {

    }
}
