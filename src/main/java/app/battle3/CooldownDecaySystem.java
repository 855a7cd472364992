package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.CharacterComponent;
import ecs.Entity;
import ecs.EntityFilter;
import ecs.systems.IntervalTickSystem;

/**
 * Once per second, lowers the cooldown of every entity that has a CharacterComponent by 1. There
 * is no lower bound, so values go below zero.
 */
public class CooldownDecaySystem extends IntervalTickSystem {


    public CooldownDecaySystem() {
        super(EntityFilter.of(CharacterComponent.class), 1f);
    }

    @Override
    protected void processEntity(Entity entity) {
        CacheRegistry.coinCache.get(entity).cooldown -= 1;
    }
}
