package app.battle3;

import app.battle.AnimationCache;
import app.battle.state.EmptyState;
import app.component.Size;
import app.component.SpriteConfig;
import app.services.ServiceLocator;
import app.systems.BaseSpriteSystem;
import c.a.a_2;
import c.a.f;

public class EffectSystem extends BaseSpriteSystem {
	public EffectSystem() {
		// Covers entities with SpriteConfig and Size, as built by the `b` call with EmptyState.
		super(a_2.d(SpriteConfig.class, Size.class).b(EmptyState.class));
	}
	
	@Override
	protected void i(f entity) {
		AnimationCache cache = ServiceLocator.instance().getInstance(AnimationCache.class);
		cache.applySprite(b, entity);
	}
}
