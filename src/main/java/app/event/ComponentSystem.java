/*
 * A base for message handlers over a pooled component type. Its process method stores the engine,
 * so subclasses can reach its event dispatch system.
 */
package app.event;

import app.message.MessageCallback;
import app.systems.EventDispatchSystem;
import ecs.Engine;
import app.timing.pool.BaseComponent;

public abstract class ComponentSystem<T extends BaseComponent> implements MessageCallback<T> {
	protected Engine world;

	public EventDispatchSystem getEventBus () {
		return world.getSystem(EventDispatchSystem.class);
	}

	@Override
	public void process (Engine world) {
		this.world = world;
	}

}
