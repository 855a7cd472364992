package game.util;

import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.systems.EventDispatchSystem;
import app.event.MessageEvent;
import c.a.f;
import c.a.q;
import c.c.a.d_2;
import c.c.a.k;

public class EventListener2 implements d_2.a_2 {

    q engine;
    EventDispatchSystem eventBus;

    public EventListener2(q engine) {
        this.engine = engine;
        eventBus = engine.e(EventDispatchSystem.class);
    }

    @Override
    public void a(d_2.d_3 contact, d_2 payload) {
    }

    @Override
    public void b(d_2.d_3 contact, d_2 payload) {

    }

    @Override
    public void c(d_2.d_3 contact, d_2 payload) {

    }

    @Override
    public void d(d_2.d_3 contact, d_2 payload) {

    }

    @Override
    public void e(d_2.d_3 contact, d_2 payload) {

    }

    @Override
    public void a(d_2.d_3 contact, k collider, d_2 payload) {
        f entity = payload.d();
        if(entity == null) return;
        RenderState renderComponent = CacheRegistry.keyCache.a(entity);
        if(!renderComponent.visible) return;
        renderComponent.visible = false;
        // A collider whose a() is 1 raises event 7 without the collider id; all other colliders
        // raise event 75 with the id in arg2.
        if(collider.a() != 1){
            MessageEvent event = MessageEvent.obtain(75);
            event.arg1 = contact.c();
            event.arg2 = collider.a();
            event.obj1 = entity;
            event.obj2 = contact.a().b();
            eventBus.enqueue(event);
        }else {
            MessageEvent event = MessageEvent.obtain(7);
            event.arg1 = contact.c();
            event.obj1 = entity;
            event.obj2 = contact.a().b();
            eventBus.enqueue(event);
        }
    }
}
