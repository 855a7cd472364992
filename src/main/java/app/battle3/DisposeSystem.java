package app.battle3;

import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.state.PlayerState;
import ecs.Entity;
import ecs.Family;
import ecs.IteratingSystem;
import ecs.util.EntityBag;

/**
 * When its entities are disposed, clears the bonuses of every PlayerState entity and of layerOne,
 * if it is still present.
 */
public class DisposeSystem extends IteratingSystem {
    public DisposeSystem() {
        super(Family.all(PlayerState.class));
    }

    @Override
    protected void disposeEntities(EntityBag<Entity> entities) {
        for (int j = 0, size = entities.size(); j < size; j++) {
            CacheRegistry.heroCache.get(entities.get(j)).clearBonuses();
        }
        if (GameState.layerOne != null && GameState.layerOne.id!= -1) {
            CacheRegistry.coinCache.get(GameState.layerOne).clearBonuses();
        }
    }

}
