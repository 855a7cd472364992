package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.component.Size;
import c.a.a_2;
import c.a.c.b_2;
import c.a.f;

public class SpriteUpdateSystem extends b_2 {
	public SpriteUpdateSystem() {
		super(a_2.d(Size.class, RenderState.class));
	}

	@Override
	protected void i(f entity) {
		RenderState state = CacheRegistry.keyCache.get(entity);
		if (state.animState != null) {
			// Paused or clipped entities keep their current pose. Entities with no animState are
			// ignored.
			if (state.clipped || state.paused) {
				
				return;
			}
			state.pipeline.b(b.c_4);
			state.pipeline.a(state.animState);
		}
	}

}
