/*
 * Sprite setup system for entities carrying SpriteConfig, Size and EmptyState; each prepared
 * entity is handed to the shared AnimationCache.
 */
package app.battle3;

import app.battle.AnimationCache;
import app.battle.state.EmptyState;
import app.component.SpriteConfig;
import app.component.Size;
import app.systems.BaseSpriteSystem;
import ecs.Entity;
import ecs.Family;
import app.director.ServiceLocator;

public class EffectSystem2 extends BaseSpriteSystem {

    public EffectSystem2() {
        super(Family.all(SpriteConfig.class, Size.class, EmptyState.class));
    }

    @Override
    protected void prepareEntity(Entity skillEntity) {
        // The cache is looked up on every call and applies the sprite using this system's engine.
        AnimationCache cache = ServiceLocator.get().getInstance(AnimationCache.class);
        cache.applySprite(engine, skillEntity);
    }
}
