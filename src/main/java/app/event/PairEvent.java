/*
 * A pooled event that pairs two entities with an id, a long, a float and an object.
 * EventDispatcher reads first as the acting entity and second as its target.
 */
package app.event;

import ecs.Entity;
import app.timing.pool.BaseComponent;

public class PairEvent extends BaseComponent {
	public Entity first;
	public Entity second;

	public int message;
	public long arg1;
	public float argf1;
	public Object obj1;

	public static PairEvent obtain (int msgId) {
		PairEvent message = obtain(PairEvent.class);
		message.message = msgId;
		return message;
	}

	@Override
	protected void resetState () {
		first = null;
		second = null;

		arg1 = 0L;
		argf1 = 0.0F;
		message = 0;

		obj1 = null;
	}
}
