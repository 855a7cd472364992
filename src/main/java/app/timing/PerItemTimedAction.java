package app.timing;

import app.collections.EntityBag;
import app.framework.Entity;
import app.framework.Scheduler;

/**
 * The same per-item pass, but it runs only when the interval has elapsed. Items added during a
 * pass are not visited.
 */
public abstract class PerItemTimedAction extends IntervalAction {

    public PerItemTimedAction(Scheduler scheduler, float interval) {
        super(scheduler, interval);
    }

    @Override
    protected void onUpdate(EntityBag<Entity> items) {
        for (int i = 0, iSize = items.size(); iSize > i; i++) {
            applyToItem(items.get(i));
        }
    }

    protected abstract void applyToItem(Entity entity);

}
