package app.battle3;

import app.battle.SaveProfile;
import ecs.Entity;
import ecs.Family;
import app.timing.IntervalAction;
import app.collections.EntityBag;
import app.director.ServiceLocator;

/**
 * Every 4 interval units, clears the pet, hero, monster and store data held by SaveProfile.
 */
public class CacheFlushSystem extends IntervalAction {
    public CacheFlushSystem() {
        super(Family.empty(), 4);
    }

    @Override
    protected void onUpdate(EntityBag<Entity> entities) {
        SaveProfile g = ServiceLocator.get().getInstance(SaveProfile.class);
        g.petData.clear();
        g.heroData.clear();
        g.monsterData.clear();
        g.store.clear();
    }
}
