package app.battle.state;

import com.badlogic.gdx.math.Interpolation;

import ecs.ChapterListener;

/** Interpolated scalar value passed through an easing function. */
public class EasedValue implements ChapterListener {
    public float elapsed;
    public float duration = 0.25f;
    public Interpolation interpolation;

    /** Restarts the easing animation from the beginning. */
    public void restart() {
        elapsed = 0;
    }

    /**
     * Restores the 0.25 default duration but keeps the interpolation; restart() differs in that it
     * only zeroes elapsed.
     */
    @Override
    public void reset() {
        elapsed = 0;
        duration = 0.25f;
    }
}
