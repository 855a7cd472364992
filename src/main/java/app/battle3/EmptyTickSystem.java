package app.battle3;

import ecs.Family;
import ecs.system.IntervalSystem;
import ecs.util.EntityBag;
import ecs.Entity;

public class EmptyTickSystem extends IntervalSystem {
    public EmptyTickSystem() {
        // An interval of 300 with an empty family; tick does nothing.
        super(Family.empty(), 5 * 60);
    }

    @Override
    protected void tick(EntityBag<Entity> entities) {

    }
}
