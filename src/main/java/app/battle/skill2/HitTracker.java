/*
 * Turns pointer movement over one target entity into hit effects. Distance moved while the pointer
 * stays inside the target's rectangle accumulates, and each time it reaches the threshold a
 * sped-up particle is spawned and a message event with the target and position is dispatched.
 * setTarget swaps the target without clearing the accumulated distance.
 */
package app.battle.skill2;

import app.battle.ActorFactory;
import app.component.AnimationState;
import app.component.Bounds;
import app.component.Capacity;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;

public class HitTracker
{
	private Entity target;
	private float lastX;
	private float lastY;
	private boolean inside;
	private float accumulated;
	private float defaultStep = 50;
	private float threshold = 200;
	private Engine engine;
	private EventDispatchSystem eventBus;

	public HitTracker(Engine engine)
	{
		this.engine = engine;
		eventBus = engine.getSystem(EventDispatchSystem.class);
	}

	public Entity getTarget()
	{
		return target;
	}

	public void setThreshold(float value)
	{
		threshold = value;
	}

	public void onPointerMove(float x, float y)
	{
		// An id of -1 is treated the same as having no target.
		if (target == null || target.id == -1)
		{
			return;
		}

		Size size = EventChannels.sizeMapper.get(target);
		Bounds bounds = EventChannels.boundsMapper.get(target);

		// The pointer must lie strictly within half the Bounds size around the point held in Size;
		// a point exactly on an edge counts as outside.
		boolean inside = size.width - bounds.width / 2 < x && x < size.width + bounds.width / 2
			&& size.height - bounds.height / 2 < y && y < size.height + bounds.height / 2;

		if (inside)
		{
			if (this.inside)
			{
				// only increase when inside
				float distance = Vector2.dst(x, y, lastX, lastY);
				accumulated += distance;
				// At most one spawn per move: with threshold 200, 180 accumulated and a 250 step,
				// the total of 430 leaves 230, which fires again on the next move.
				if (accumulated >= threshold)
				{
					accumulated -= threshold;
					Entity entity = ActorFactory.createNamedParticle(engine, x, y, "hit_nose");
					AnimationState animationState = engine.obtain(AnimationState.class);
					animationState.speed = 5f;
					entity.add(animationState);
					// Played five times faster, the effect lasts a fifth of its time.
					Capacity lifetime = EventChannels.capacityMapper.get(entity);
					lifetime.limit /= 5f;

					MessageEvent event = MessageEvent.obtain(52);
					event.obj1 = target;
					event.arg1 = (int) x;
					event.arg2 = (int) y;
					eventBus.dispatch(event);
				}

				lastX = x;
				lastY = y;
			}
			else
			{
				// Entering only records the position, so the jump from outside adds no distance.
				lastX = x;
				lastY = y;
				this.inside = true;
			}
		}
		else
		{
			// Leaving keeps the accumulated distance for the next entry.
			this.inside = false;
		}
	}

	public void setTarget(Entity target)
	{
		this.target = target;
	}

}
