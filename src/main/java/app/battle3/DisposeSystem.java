package app.battle3;

import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.state.PlayerState;
import ecs.Entity;
import ecs.Family;
import ecs.Action;
import app.collections.EntityBag;

/**
 * When its entities are disposed, clears the bonuses of every PlayerState entity and of hero,
 * if it is still present.
 */
public class DisposeSystem extends Action {
    public DisposeSystem() {
        super(Family.all(PlayerState.class));
    }

    @Override
    protected void onUpdate(EntityBag<Entity> entities) {
        for (int j = 0, size = entities.size(); j < size; j++) {
            CacheRegistry.heroCache.get(entities.get(j)).clearBonuses();
        }
        if (GameState.hero != null && GameState.hero.id!= -1) {
            CacheRegistry.coinCache.get(GameState.hero).clearBonuses();
        }
    }

}
