package app.systems;

import app.component.EntityRegistry;

import c.a.a_2;
import c.a.f;
import c.a.c.b_2;

import com.kusoman.game.core.EventChannels;

/**
 * On removal, the registry's children are passed to c.
 */
public class ChildCleanupSystem extends b_2 {
	public ChildCleanupSystem() {
		super(a_2.c(EntityRegistry.class));
	}

	@Override
	protected void i(f entity) {
		
	}

	@Override
	protected void h(f entity) {
		// Uses b, which may return null, so entities without a registry are allowed.
		EntityRegistry registry = EventChannels.entityRegistryMapper.b(entity);

		if (registry != null) {
			for (f child : registry.entities.values()) {
				child.c();
			}
		}
	}

}
