package app.timing;

import app.collections.EntityBag;
import app.framework.Action;
import app.framework.Entity;
import app.framework.Scheduler;

/**
 * Always bound to the default scheduler; each update runs execute and ignores the items.
 */
public abstract class OneShotAction extends Action {

    public OneShotAction() {
        super(Scheduler.getDefault());
    }

    @Override
    protected final void onUpdate(EntityBag<Entity> items) {
        execute();
    }

    protected abstract void execute();

}
