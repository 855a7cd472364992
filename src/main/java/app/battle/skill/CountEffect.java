/*
 * Keeps a fractional timer in duration and turns each full second into one step of value.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import ecs.Engine;
import ecs.Entity;

/**
 * Counts whole seconds from value up to count and ends when it gets there; applying it again
 * starts the count over.
 */
public class CountEffect extends Effect
{
    public static final int typeId = IdGenerator.next();
    public int count;
    public int value;

    public CountEffect()
    {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
        // Takes the incoming effect's start value, so re-applying with value 0 counts from zero
        // again.
        value = ((CountEffect) effect).value;
        duration = 0.0f;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        duration = 0.0f;
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        // A loop, not a single step, so a long frame counts every whole second: value 2, count 5
        // and delta 2.5 give value 4 with 0.5 left, and it goes on.
        while (duration >= 1.0f)
        {
            duration -= 1.0f;
            value++;
        }
        // A start value already at or above count ends it on the first advance.
        return value >= count;
    }
}
