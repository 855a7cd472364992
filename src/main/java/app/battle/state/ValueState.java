package app.battle.state;

import ecs.ChapterListener;

/** Basic scalar wrapper. */
public class ValueState implements ChapterListener {
    /** Scalar value slot. */
    public float value;

    /**
     * Zero is the default a pooled instance returns to.
     */
    @Override
    public void reset() {
        value = 0;
    }
}
