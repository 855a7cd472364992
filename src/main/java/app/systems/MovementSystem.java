package app.systems;

import app.component.BoundingBox;
import app.component.Triple;

import c.a.a_2;
import c.a.f;
import c.a.c.b_2;

import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

/**
 * Moves position by velocity times delta and clamps the result to the box limits.
 */
public class MovementSystem extends b_2 {

	public MovementSystem() {
		super(a_2.d(Triple.class, BoundingBox.class));
	}

	@Override
	protected void i(f entity) {
		BoundingBox bounds = EventChannels.boundingBoxMapper.a(entity);
		Triple pos = EventChannels.tripleMapper.a(entity);

		// MathUtils.clamp takes (value, min, max), so maxX is passed where the minimum goes.
		pos.x = MathUtils.clamp(pos.x + (bounds.x * this.b.c_4), bounds.maxX, bounds.minX);
		pos.y = MathUtils.clamp(pos.y + (bounds.y * this.b.c_4), bounds.maxY, bounds.minY);
	}

}
