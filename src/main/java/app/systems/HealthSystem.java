package app.systems;

import app.component.Capacity;

import c.a.a_2;
import c.a.f;

import com.kusoman.game.core.EventChannels;

/**
 * Subtracts incoming values from limit and calls c on the entity when the base class says so.
 */
public class HealthSystem extends c.a.c.a_2 {

	public HealthSystem() {
		super(a_2.d(Capacity.class));
	}

	@Override
	protected void a(f entity, float value) {
		EventChannels.capacityMapper.a(entity).limit -= value;
	}

	@Override
	protected float i(f entity) {
		return EventChannels.capacityMapper.a(entity).limit;
	}

	@Override
	protected void j(f entity) {
		entity.c();
	}

}
