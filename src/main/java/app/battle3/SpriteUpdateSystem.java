/*
 * Advances each entity's animation pipeline by the engine delta and applies it to its Spine state.
 * Entities with no animState, or that are clipped or paused, are skipped and keep their last pose.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.component.Size;
import ecs.Family;
import app.timing.EachItemAction;
import ecs.Entity;

public class SpriteUpdateSystem extends EachItemAction {
	public SpriteUpdateSystem() {
		super(Family.all(Size.class, RenderState.class));
	}

	@Override
	protected void applyToItem(Entity entity) {
		RenderState state = CacheRegistry.keyCache.get(entity);
		if (state.animState != null) {
			if (state.clipped || state.paused) {
				
				return;
			}
			state.pipeline.update(engine.deltaTime);
			state.pipeline.apply(state.animState);
		}
	}

}
