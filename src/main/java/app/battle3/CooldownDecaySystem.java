/*
 * Subtracts one from the cooldown held in the coin cache for each entity in the CharacterComponent
 * family, on the timed schedule the base class runs with the argument 1f. Nothing stops the value
 * from going below zero.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.CharacterComponent;
import ecs.Entity;
import ecs.Family;
import app.timing.PerItemTimedAction;

public class CooldownDecaySystem extends PerItemTimedAction {


    public CooldownDecaySystem() {
        super(Family.all(CharacterComponent.class), 1f);
    }

    @Override
    protected void applyToItem(Entity entity) {
        CacheRegistry.coinCache.get(entity).cooldown -= 1;
    }
}
