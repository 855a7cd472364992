/*
 * Moves each entity by the velocity in its BoundingBox x and y, scaled by delta time, and clamps
 * the new Triple x and y to the box's limits.
 */
package app.systems;

import app.component.BoundingBox;
import app.component.Triple;

import ecs.Family;
import ecs.Entity;
import app.timing.EachItemAction;

import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

public class MovementSystem extends EachItemAction {

	public MovementSystem() {
		super(Family.all(Triple.class, BoundingBox.class));
	}

	@Override
	protected void applyToItem(Entity entity) {
		BoundingBox bounds = EventChannels.boundingBoxMapper.get(entity);
		Triple pos = EventChannels.tripleMapper.get(entity);

		// With x 10, velocity 50 and delta 0.02, the unclamped x is 11.
		pos.x = MathUtils.clamp(pos.x + (bounds.x * engine.deltaTime), bounds.maxX, bounds.minX);
		pos.y = MathUtils.clamp(pos.y + (bounds.y * engine.deltaTime), bounds.maxY, bounds.minY);
	}

}
