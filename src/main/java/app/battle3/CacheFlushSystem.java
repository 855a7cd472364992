package app.battle3;

import app.battle.SaveProfile;
import ecs.Entity;
import ecs.Family;
import app.timing.IntervalAction;
import app.collections.EntityBag;
import app.director.ServiceLocator;

/**
 * Every 4 interval units, checks the pet, hero, monster and store tables held by SaveProfile
 * against the totals taken at load time (tampered tables stop the game).
 */
public class CacheFlushSystem extends IntervalAction {
    public CacheFlushSystem() {
        super(Family.empty(), 4);
    }

    @Override
    protected void onUpdate(EntityBag<Entity> entities) {
        SaveProfile g = ServiceLocator.get().getInstance(SaveProfile.class);
        g.petData.verifyTotals();
        g.heroData.verify();
        g.monsterData.verify();
        g.store.verify();
    }
}
