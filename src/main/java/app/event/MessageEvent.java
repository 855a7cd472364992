/*
 * A pooled message component with a numeric id, four integer arguments, two floats and two object
 * slots. obtain takes one from the pool and stamps the id, and resetState clears every field, so a
 * reused event carries nothing over.
 */
package app.event;

import ecs.Entity;
import app.timing.pool.BaseComponent;

public class MessageEvent extends BaseComponent {
	public long arg1;
	public int arg2;
	public int arg3;
	public int arg4;
	public int message;
	public float argf1;
	public float argf2;

	public Object obj1;
	public Object obj2;

	public static MessageEvent obtain (int msgId) {
		MessageEvent message = obtain(MessageEvent.class);
		message.message = msgId;
		return message;
	}

	@Override
	protected void resetState () {
		arg1 = 0L;
		arg2 = 0;
		arg3 = 0;
		arg4 = 0;
		argf1 = 0.0F;
		argf2 = 0.0F;
		message = 0;
		obj1 = null;
		obj2 = null;
	}

	/**
	 * Fills only obj1, obj2, arg1 and arg4; arg2, arg3 and both floats keep their reset values.
	 */
	public void setObjects (Entity one, Entity two, long val1, int val2) {
		this.obj1 = one;
		this.obj2 = two;
		this.arg1 = val1;
		this.arg4 = val2;
	}
	
	public void setObjectsWithFloats (Entity one, Entity two, long val1, int val2, float val3, float val4) {
		this.obj1 = one;
		this.obj2 = two;
		this.arg1 = val1;
		this.arg4 = val2;
		this.argf1 = val3;
		this.argf2 = val4;
	}

	@Override
	public String toString () {
		return "MessageEvent [arg1=" + arg1 + ", arg2=" + arg2 + ", arg3=" + arg3 + ", arg4=" + arg4 + ", message=" + message + ", argf1="
			+ argf1 + ", obj1=" + obj1 + ", obj2=" + obj2 + "]";
	}
}
