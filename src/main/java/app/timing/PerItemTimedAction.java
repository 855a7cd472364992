/*
 * Adds per-entity work to IntervalAction's timing: onUpdate calls applyToItem for every entity in
 * the given bag, in index order.
 */
package app.timing;

import app.collections.EntityBag;
import ecs.Entity;
import ecs.Family;

public abstract class PerItemTimedAction extends IntervalAction {

    public PerItemTimedAction(Family family, float interval) {
        super(family, interval);
    }

    @Override
    protected void onUpdate(EntityBag<Entity> items) {
        for (int i = 0, iSize = items.size(); iSize > i; i++) {
            applyToItem(items.get(i));
        }
    }

    protected abstract void applyToItem(Entity entity);

}
