/*
 * A timed push that moves the entity's Size (width and height hold x and y) by speedX and speedY
 * per second. The push is scaled by a factor that falls linearly from 1 to 0 over time. Starting
 * it or applying it again restarts the fade.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

/**
 * Ring blow: the unit is pushed away at speedX / speedY per second, the push dying down to
 * nothing over time seconds.
 */
public class RingEffect extends Effect
{
    public static final int typeId = IdGenerator.next();
    public float speedX;
    public float speedY;

    public RingEffect()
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
        // The fade is linear. With time 2, at duration 0.5 the push runs at 75% of its speed, and
        // from duration 2 onward at 0.
        float left = Math.max(0.0f, 1.0f - duration / time);
        // This uses get rather than getSafe, so the entity must have a Size.
        Size position = EventChannels.sizeMapper.get(entity);
        position.width += speedX * left * delta;
        position.height += speedY * left * delta;
        return duration > time;
    }
}
