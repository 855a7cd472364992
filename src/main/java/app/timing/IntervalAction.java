/*
 * Action that counts engine delta time and fires once the count reaches the interval. Finished
 * actions never accumulate time or fire.
 */
package app.timing;

import ecs.Action;
import ecs.Family;

public abstract class IntervalAction extends Action {

    private float interval;
    private float elapsed;

    public IntervalAction(Family family, float interval) {
        super(family);
        this.interval = interval;
    }

    @Override
    protected boolean shouldFire() {
        if (isFinished()) return false;
        elapsed += engine.deltaTime;
        if (elapsed >= interval) {
            // Subtracting instead of zeroing keeps the overshoot; with interval 1.0 and elapsed
            // 1.3 it fires and 0.3 carries over to the next check.
            elapsed -= interval;
            return true;
        }
        return false;
    }

    public float getInterval() {
        return interval;
    }
}
