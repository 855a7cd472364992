package app.battle3;

import app.battle.SaveProfile;
import ecs.Entity;
import ecs.Family;
import ecs.system.IntervalSystem;
import ecs.util.EntityBag;
import service.ServiceLocator;

/**
 * Every 4 interval units, clears the pet, hero, monster and store data held by SaveProfile.
 */
public class CacheFlushSystem extends IntervalSystem {
    public CacheFlushSystem() {
        super(Family.empty(), 4);
    }

    @Override
    protected void tick(EntityBag<Entity> entities) {
        SaveProfile g = ServiceLocator.instance().getInstance(SaveProfile.class);
        g.petData.clear();
        g.heroData.clear();
        g.monsterData.clear();
        g.store.clear();
    }
}
