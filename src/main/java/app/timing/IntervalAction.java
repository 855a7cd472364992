package app.timing;

import app.framework.Action;
import app.framework.Scheduler;

public abstract class IntervalAction extends Action {

    private float interval;
    private float elapsed;

    public IntervalAction(Scheduler scheduler, float interval) {
        super(scheduler);
        this.interval = interval;
    }

    @Override
    protected boolean shouldFire() {
        if (isFinished()) return false;
        elapsed += scheduler.getDelta();
        if (elapsed >= interval) {
            elapsed -= interval;
            return true;
        }
        return false;
    }

    public float getInterval() {
        return interval;
    }
}
