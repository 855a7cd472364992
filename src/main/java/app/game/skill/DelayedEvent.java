/*
 * Counts frame time from onStart and, once delay seconds have passed, queues a pair event with the
 * event dispatch system holding the entity, value and payload, then calls execute.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.event.PairEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;

/**
 * Waits while the owner travels, then sends a pair event for it: the owner as first, the value as
 * arg1 and the payload as obj1. Projectiles use it to report their arrival after the flight time.
 */
public class DelayedEvent extends ActionBase {
    /**
     * One id is shared by all instances and copied into id by the constructor.
     */
    public static final int typeId = IdGenerator.next();

    /** Seconds before the event is sent. */
    public float delay;
    /** Id of the pair event. */
    public int eventId;
    public long value;
    public Object payload;

    private float elapsed;

    public DelayedEvent() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity entity, float dt) {
        elapsed = 0f;
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity entity, float dt) {
        elapsed += dt;
        // Example: a delay of 0.5 with 0.2-second frames fires on the third run, at 0.6; a delay
        // of zero fires on the first run.
        if (elapsed >= delay) {
            PairEvent event = PairEvent.obtain(eventId);
            event.first = entity;
            event.arg1 = value;
            event.obj1 = payload;
            engine.getSystem(EventDispatchSystem.class).enqueue(event);
            // Called only after the event is queued.
            execute(engine, ctx, entity, dt);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Drops the reference to the payload object.
        payload = null;
    }
}
