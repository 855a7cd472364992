/*
 * Posts one damage message per hit to the event dispatch system instead of changing health
 * directly; the unit is passed as both parties of the message.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.Effect;
import app.action.IdGenerator;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;

/**
 * Burning: every interval seconds for time seconds the unit takes sourceId damage. Applying it
 * again starts the time over.
 */
public class DualFireTickAction extends Effect
{
    public static final int typeId = IdGenerator.next();
    /** Seconds between two hits. */
    public float interval;
    /** Damage of each hit. */
    public long sourceId;
    private float tick;

    public DualFireTickAction()
    {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incoming)
    {
        duration = 0.0f;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        duration = 0.0f;
        // tick restarts only here, so re-applying keeps the hit rhythm.
        tick = 0.0f;
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        tick += delta;
        // An if, not a loop, so at most one hit lands per frame and the surplus carries over: with
        // interval 1, a 2.5 delta hits now, leaves 1.5 and hits again next frame.
        if (tick >= interval)
        {
            tick -= interval;
            MessageEvent hit = MessageEvent.obtain(4);
            hit.setObjects(entity, entity, sourceId, 2);
            // The hit is queued for the dispatch system rather than handled here.
            engine.getSystem(EventDispatchSystem.class).enqueue(hit);
        }
        return duration > time;
    }
}
