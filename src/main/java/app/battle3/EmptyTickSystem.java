/*
 * Interval action over an empty family, run every 5 * 60 = 300 units, whose update does nothing.
 */
package app.battle3;

import ecs.Family;
import app.timing.IntervalAction;
import app.collections.EntityBag;
import ecs.Entity;

public class EmptyTickSystem extends IntervalAction {
    public EmptyTickSystem() {
        super(Family.empty(), 5 * 60);
    }

    @Override
    protected void onUpdate(EntityBag<Entity> entities) {

    }
}
