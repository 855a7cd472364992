/*
 * Action built on an empty family; its update ignores the entity bag and only calls execute, which
 * subclasses supply.
 */
package app.timing;

import app.collections.EntityBag;
import ecs.Action;
import ecs.Entity;
import ecs.Family;

public abstract class OneShotAction extends Action {

    public OneShotAction() {
        super(Family.empty());
    }

    @Override
    protected final void onUpdate(EntityBag<Entity> items) {
        execute();
    }

    protected abstract void execute();

}
