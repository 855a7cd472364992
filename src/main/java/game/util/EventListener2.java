/*
 * Turns Spine animation events into MessageEvents queued on the EventDispatchSystem; every other
 * track callback does nothing.
 */
package game.util;

import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.systems.EventDispatchSystem;
import app.event.MessageEvent;
import ecs.Entity;
import ecs.Engine;
import anim.AnimPlayer;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Event;

public class EventListener2 implements AnimPlayer.Listener {

    Engine engine;
    EventDispatchSystem eventBus;

    public EventListener2(Engine engine) {
        this.engine = engine;
        // The dispatch system is looked up only once, so it must be on the engine before this
        // listener is built.
        eventBus = engine.getSystem(EventDispatchSystem.class);
    }

    @Override
    public void start(TrackEntry contact, AnimPlayer payload) {
    }

    @Override
    public void interrupt(TrackEntry contact, AnimPlayer payload) {

    }

    @Override
    public void end(TrackEntry contact, AnimPlayer payload) {

    }

    @Override
    public void dispose(TrackEntry contact, AnimPlayer payload) {

    }

    @Override
    public void complete(TrackEntry contact, AnimPlayer payload) {

    }

    @Override
    public void event(TrackEntry contact, Event collider, AnimPlayer payload) {
        // Events from animation players with no entity attached are ignored.
        Entity entity = payload.getEntity();
        if(entity == null) return;
        RenderState renderComponent = CacheRegistry.keyCache.get(entity);
        // visible acts as a one-shot latch: the first event clears it, and later events are
        // dropped until it is set true again elsewhere.
        if(!renderComponent.visible) return;
        renderComponent.visible = false;
        // An event int of 1 queues message 7 with track index and animation name; any other value
        // queues message 75, which also carries the int in arg2.
        if(collider.getInt() != 1){
            MessageEvent event = MessageEvent.obtain(75);
            event.arg1 = contact.getTrackIndex();
            event.arg2 = collider.getInt();
            event.obj1 = entity;
            event.obj2 = contact.getAnimation().getName();
            eventBus.enqueue(event);
        }else {
            MessageEvent event = MessageEvent.obtain(7);
            event.arg1 = contact.getTrackIndex();
            event.obj1 = entity;
            event.obj2 = contact.getAnimation().getName();
            eventBus.enqueue(event);
        }
    }
}
