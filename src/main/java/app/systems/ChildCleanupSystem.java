/*
 * Destroys each entity listed in an EntityRegistry's map when its owner is removed from this
 * action. The per-tick hook does nothing, and owners that no longer have a registry are skipped.
 */
package app.systems;

import app.component.EntityRegistry;

import ecs.Family;
import ecs.Entity;
import app.timing.EachItemAction;

import com.kusoman.game.core.EventChannels;

public class ChildCleanupSystem extends EachItemAction {
	public ChildCleanupSystem() {
		super(Family.all(EntityRegistry.class));
	}

	@Override
	protected void applyToItem(Entity entity) {
		
	}

	@Override
	protected void onRemoved(Entity entity) {
		EntityRegistry registry = EventChannels.entityRegistryMapper.getSafe(entity);

		if (registry != null) {
			for (Entity child : registry.entities.values()) {
				child.destroy();
			}
		}
	}

}
