/*
 * Hands each entity with SpriteConfig and Size but no EmptyState to the shared AnimationCache,
 * which is looked up from the ServiceLocator on every prepareEntity call and given the engine too.
 */
package app.battle3;

import app.battle.AnimationCache;
import app.battle.state.EmptyState;
import app.component.Size;
import app.component.SpriteConfig;
import app.director.ServiceLocator;
import app.systems.BaseSpriteSystem;
import ecs.Family;
import ecs.Entity;

public class EffectSystem extends BaseSpriteSystem {
	public EffectSystem() {
		// Covers entities with SpriteConfig and Size, excluding EmptyState.
		super(Family.all(SpriteConfig.class, Size.class).exclude(EmptyState.class));
	}
	
	@Override
	protected void prepareEntity(Entity entity) {
		AnimationCache cache = ServiceLocator.get().getInstance(AnimationCache.class);
		cache.applySprite(engine, entity);
	}
}
