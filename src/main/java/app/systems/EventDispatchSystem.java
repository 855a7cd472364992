package app.systems;

import app.message.MessageCallback;

import app.timing.OneShotAction;
import app.timing.pool.BaseComponent;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;

import java.util.ArrayList;

/**
 * Queues events, dispatches them to one callback per exact class, then returns them to the pool.
 */
public class EventDispatchSystem extends OneShotAction {

	private ObjectMap<Class<? extends BaseComponent>, MessageCallback<? extends BaseComponent>> handlers;
	private ArrayList<BaseComponent> pendingEvents;

	public EventDispatchSystem() {
		this.handlers = new ObjectMap<Class<? extends BaseComponent>, MessageCallback<? extends BaseComponent>>();
		this.pendingEvents = new ArrayList<BaseComponent>();
	}

	/**
	 * Enqueue a dispatch event
	 * 
	 * @param event
	 */
	public <T extends BaseComponent> void enqueue(T event) {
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
	public void register(Class<? extends BaseComponent> classType, MessageCallback<? extends BaseComponent> callback) {
		// A new callback for a class replaces the earlier one.
		this.handlers.put(classType, callback);

		// Late registration still gets process called once, given b is already set.
		if (this.engine != null) {
			callback.process(this.engine);
		}
	}

	/**
	 * Dispatches an event to its callback and frees it.
	 * 
	 * @param event
	 *            Event to dispatch
	 */

	@SuppressWarnings("unchecked")
	public <T extends BaseComponent> void dispatch(T event) {
		// Lookup is by exact runtime class, so subclasses do not reach a parent's handler.
		MessageCallback<T> callback = (MessageCallback<T>) handlers.get(event.getClass());

		try {
			if (callback != null)
				callback.processWith(event, this.engine);
		} catch (Exception ex) {
			System.err.println("error on event=" + event);
			throw new RuntimeException(ex);
		} finally {
			// Freed even if the handler throws, so the event must not be kept after dispatch.
			Pools.free(event);
		}
	}

	/** Drops every queued event undispatched and returns it to its pool. */
	public void clear() {
		synchronized (this.pendingEvents) {
			for (BaseComponent event : this.pendingEvents)
				Pools.free(event);
			this.pendingEvents.clear();
		}
	}

	@Override
	protected void initialize() {
		for (MessageCallback<? extends BaseComponent> handler : this.handlers.values())
			handler.process(this.engine);
	}

	@Override
	protected void execute() {
		// Events posted during dispatch are handled in the same pass.
		while (true) {
			BaseComponent event;
			synchronized (this.pendingEvents) {
				if (this.pendingEvents.isEmpty())
					break;
				event = this.pendingEvents.remove(0);
			}
			dispatch(event);
		}
	}

}
