/*
 * A timed effect that sets the entity's Size position on every tick so that the unit lies on a
 * circle around a centre. render takes that centre from where the unit stands. advance sinks the
 * centre by speedY per second, takes the angle as duration times speedX, and shrinks the radius
 * linearly to 0. Applying it again only restarts the timer and keeps the centre where it has sunk
 * to.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

/**
 * Vortex: for time seconds the unit circles the spot where it was caught, at speedX radians
 * per second on a circle that shrinks from radius to nothing, while the spot sinks at speedY per
 * second.
 */
public class VortexEffect extends Effect
{
    public static final int typeId = IdGenerator.next();
    public float radius;
    public float speedX;
    public float speedY;
    private float centerX;
    private float centerY;

    public VortexEffect()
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
        Size position = EventChannels.sizeMapper.get(entity);
        // The centre is taken only at start; at that moment the unit is at the centre, and the
        // first advance puts it out on the circle.
        centerX = position.width;
        centerY = position.height;
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        float left = Math.max(0.0f, 1.0f - duration / time);
        float angle = duration * speedX;
        // Because the centre itself sinks, the whole circle drifts down; speedY 40 for 0.5 s
        // lowers it by 20.
        centerY -= speedY * delta;
        Size position = EventChannels.sizeMapper.get(entity);
        // The position is set outright, not added to, so any other movement during the vortex is
        // overwritten on every tick. With radius 100, time 2 and duration 1, the unit sits 50 from
        // the centre.
        position.width = centerX + radius * left * MathUtils.cos(angle);
        position.height = centerY + radius * left * MathUtils.sin(angle);
        return duration > time;
    }
}
