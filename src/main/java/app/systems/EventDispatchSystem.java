package app.systems;

import app.message.MessageCallback;

import c.a.c.e_2;
import c.a.c.a.a_2;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;

import java.util.ArrayList;

/**
 * Queues events, dispatches them to one callback per exact class, then returns them to the pool.
 */
public class EventDispatchSystem extends e_2 {

	private ObjectMap<Class<? extends a_2>, MessageCallback<? extends a_2>> handlers;
	private ArrayList<a_2> pendingEvents;

	public EventDispatchSystem() {
		this.handlers = new ObjectMap<Class<? extends a_2>, MessageCallback<? extends a_2>>();
		this.pendingEvents = new ArrayList<a_2>();
	}

	/**
	 * Enqueue a dispatch event
	 * 
	 * @param event
	 */
	public <T extends a_2> void a(T event) {
		// Enqueuing is synchronized, so other threads may post events.
		synchronized (this.pendingEvents) {
			this.pendingEvents.add(event);
			
			// Only logs the warning; the event is still queued.
			if(this.pendingEvents.size() > 1000)
				System.err.println("pending DispatchEvent size=" + this.pendingEvents.size() + " there might" + "be something wrong..");
		}
	}

	/**
	 * Assigns a callback that will be called when an event of the given class
	 * is dispatched.
	 * 
	 * @param classType
	 *            Class of the event.
	 * @param callback
	 *            Message callback.
	 */
	public void a(Class<? extends a_2> classType, MessageCallback<? extends a_2> callback) {
		// A new callback for a class replaces the earlier one.
		this.handlers.put(classType, callback);

		// Late registration still gets process called once, given b is already set.
		if (this.b != null) {
			callback.process(this.b);
		}
	}

	/**
	 * Dispatches an event to its callback and frees it.
	 * 
	 * @param event
	 *            Event to dispatch
	 */

	@SuppressWarnings("unchecked")
	public <T extends a_2> void b(T event) {
		// Lookup is by exact runtime class, so subclasses do not reach a parent's handler.
		MessageCallback<T> callback = (MessageCallback<T>) handlers.get(event.getClass());

		try {
			if (callback != null)
				callback.processWith(event, this.b);
		} catch (Exception ex) {
			System.err.println("error on event=" + event);
			throw new RuntimeException(ex);
		} finally {
			// Freed even if the handler throws, so the event must not be kept after dispatch.
			Pools.free(event);
		}
	}

	@Override
	public void f() {
		for (MessageCallback<? extends a_2> handler : this.handlers.values())
			handler.process(this.b);
	}

	@Override
	protected void i() {
		// Events posted during dispatch are handled in the same pass.
		while (this.pendingEvents.size() > 0)
			b(this.pendingEvents.remove(0));
	}

}
