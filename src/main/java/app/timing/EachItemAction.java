/*
 * Action base whose update calls applyToItem once for each entity in the given bag, in index
 * order.
 */
package app.timing;

import app.collections.EntityBag;
import ecs.Action;
import ecs.Entity;
import ecs.Family;

public abstract class EachItemAction extends Action {
    public EachItemAction(Family family) {
        super(family);
    }

    @Override
    protected void onUpdate(EntityBag<Entity> items) {
        for (int i = 0, itemsSize = items.size(); itemsSize > i; i++) {
            applyToItem(items.get(i));
        }
    }

    protected abstract void applyToItem(Entity item);
}
