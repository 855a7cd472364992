/*
 * Mutable trail settings that reset returns to zero, so one instance can be reused.
 */
package app.game.component;

import ecs.ChapterListener;

/**
 * Afterimage trail of a moving sprite: count copies, one every interval seconds, each shown
 * delay seconds behind the sprite.
 */
public class TrailComponent implements ChapterListener {
    public int count;
    public float interval;
    public float delay;

    @Override
    public void reset() {
        // All three fields go back to zero, the same as a new instance.
        count = 0;
        interval = 0f;
        delay = 0f;
    }
}
