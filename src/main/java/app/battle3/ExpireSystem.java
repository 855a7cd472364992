/*
 * Removes dropped items that lie unpicked too long: each frame, every entity with an active
 * TargetTimer adds the elapsed milliseconds, and the entity is destroyed once 15000 ms have built
 * up.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.TargetTimer;
import ecs.Entity;
import ecs.Family;
import app.timing.EachItemAction;

/**
 * Counts how long each dropped item has been lying on the ground and removes the drops that were
 * never picked up. The timer only runs once the drop has landed and been activated.
 */
public class ExpireSystem extends EachItemAction {
    /** A drop that lies unpicked this long is removed. */
    static final long LIFETIME_MILLIS = 15000L;

    public ExpireSystem() {
        super(Family.all(TargetTimer.class));
    }

    @Override
    protected void applyToItem(Entity entity) {
        TargetTimer timer = CacheRegistry.bonusCache.get(entity);
        if (!timer.active) {
            return;
        }
        // deltaTime is in seconds, so a 0.016 s frame adds 16 ms; the cast drops any fraction of a
        // millisecond.
        timer.time += (long) (engine.deltaTime * 1000f);
        if (timer.time >= LIFETIME_MILLIS) {
            entity.destroy();
        }
    }
}
