/*
 * A pooled message component with an id, three numeric arguments, one float and two object slots.
 * resetState returns each field to zero or null so the event can be reused.
 */
package app.event;

import app.timing.pool.BaseComponent;

public class ObjectEvent extends BaseComponent {
	public long arg1;
	public int arg2;
	public int arg3;
	public int message;
	public float argf1;

	public Object obj1;
	public Object obj2;

	public static ObjectEvent obtain (int msgId) {
		ObjectEvent message = BaseComponent.obtain(ObjectEvent.class);
		message.message = msgId;
		return message;
	}

	@Override
	protected void resetState () {
		arg1 = 0L;
		arg2 = 0;
		arg3 = 0;
		argf1 = 0.0F;
		message = 0;

		obj1 = null;
		obj2 = null;
	}
}
