/*
 * Damage over time. amount is spread evenly over time. Every HIT_INTERVAL seconds, and on the tick
 * when time runs out, advance sends one hit message for the part that is due so far but not yet
 * dealt. dealt tracks what has been sent and tick counts toward the next hit. Applying the effect
 * again folds the amount still owed into a new run.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.Effect;
import app.action.IdGenerator;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;

/**
 * Damage over time: the unit takes amount damage in all, spread over time seconds in hits every
 * half second. Applying it again adds the new amount to what is left and starts the time over.
 */
public class ZoomEffect extends Effect
{
    public static final int typeId = IdGenerator.next();
    static final float HIT_INTERVAL = 0.5f;
    public float amount;
    private float tick;
    private float dealt;

    public ZoomEffect()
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
        // What is still owed carries over: 100 with 40 dealt, plus 50 incoming, gives 110, which
        // is then spread from 0 over the longer of the two times.
        amount = amount - dealt + ((ZoomEffect) incoming).amount;
        dealt = 0.0f;
        duration = 0.0f;
        time = Math.max(time, incoming.time);
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        duration = 0.0f;
        tick = 0.0f;
        dealt = 0.0f;
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        tick += delta;
        // The duration > time check forces a last hit on the final tick even in the middle of an
        // interval, so the whole amount is paid before the effect ends.
        if (tick >= HIT_INTERVAL || duration > time)
        {
            tick = 0.0f;
            // This is the part due so far minus what has been dealt. With amount 100 and time 2,
            // the share at 0.5 s is 25.
            float share = Math.min(1.0f, duration / time) * amount - dealt;
            // A share below 1 waits for a later hit. Only whole units are sent, and the fraction
            // cut off by the cast shows up again in the next share, so the hits still add up to
            // the full amount.
            if (share >= 1.0f)
            {
                dealt += (long) share;
                MessageEvent hit = MessageEvent.obtain(4);
                hit.setObjects(entity, entity, (long) share, 2);
                engine.getSystem(EventDispatchSystem.class).enqueue(hit);
            }
        }
        return duration > time;
    }
}
