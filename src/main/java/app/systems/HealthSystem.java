/*
 * Feeds Capacity.limit to AccumulatingAction: getItemValue reports the current limit, applyToItem
 * subtracts the value it is handed, and dropItem destroys the entity.
 */
package app.systems;

import app.timing.AccumulatingAction;
import app.component.Capacity;

import ecs.Family;
import ecs.Entity;

import com.kusoman.game.core.EventChannels;

public class HealthSystem extends AccumulatingAction {

	public HealthSystem() {
		super(Family.all(Capacity.class));
	}

	@Override
	protected void applyToItem(Entity entity, float value) {
		EventChannels.capacityMapper.get(entity).limit -= value;
	}

	@Override
	protected float getItemValue(Entity entity) {
		return EventChannels.capacityMapper.get(entity).limit;
	}

	@Override
	protected void dropItem(Entity entity) {
		entity.destroy();
	}

}
