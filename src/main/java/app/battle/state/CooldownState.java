package app.battle.state;

import ecs.ChapterListener;

/** Timing state with elapsed time, a counter and offsets. */
public class CooldownState implements ChapterListener {
    public float elapsed;
    public int count;
    public float offset;
    public float shift;
    public float power;
    public float ratio = 0.5f;

    /**
     * Power is not cleared, and ratio returns to its 0.5 default.
     */
    @Override
    public void reset() {
        elapsed = 0;
        count = 0;
        offset = 0;
        shift = 0;
        ratio = 0.5f;
    }
}
