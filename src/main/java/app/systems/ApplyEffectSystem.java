/*
 * Renders effects: for each entity it is given, fetches the EffectManager and calls render with
 * the engine, the entity and the frame's delta time.
 */
package app.systems;

import app.component.EffectManager;

import ecs.Family;
import ecs.Entity;
import app.timing.EachItemAction;

import com.kusoman.game.core.EventChannels;

public class ApplyEffectSystem extends EachItemAction {

	public ApplyEffectSystem() {
		super(Family.any(EffectManager.class));
	}

	@Override
	protected void applyToItem(Entity entity) {
		EffectManager effect = EventChannels.effectManagerMapper.get(entity);

		effect.render(this.engine, entity, engine.deltaTime);
	}

}
