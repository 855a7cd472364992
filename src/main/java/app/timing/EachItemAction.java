package app.timing;

import app.collections.EntityBag;
import app.framework.Action;
import app.framework.Entity;
import app.framework.Scheduler;

/**
 * Calls applyToItem on every item at each update; the size is read once before the loop.
 */
public abstract class EachItemAction extends Action {
    public EachItemAction(Scheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected void onUpdate(EntityBag<Entity> items) {
        for (int i = 0, itemsSize = items.size(); itemsSize > i; i++) {
            applyToItem(items.get(i));
        }
    }

    protected abstract void applyToItem(Entity item);
}
