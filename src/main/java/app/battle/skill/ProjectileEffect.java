/*
 * Supplies the visual entity for an attached skill. createEffect builds a sprite at the owner's
 * Size plus the offsets: animated and moving when extraDuration is positive, static otherwise.
 * updateEffect counts elapsed time until time plus extraDuration has passed. apply takes over
 * every setting of another projectile effect and redraws at once.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.state.EmptyState;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

public class ProjectileEffect extends AttachedSkill
{
    public static final int TYPE_ID = IdGenerator.next();
    public String texture;
    public int width;
    public int height;
    public int frames;
    public boolean followTarget;
    public float extraDuration;

    public ProjectileEffect()
    {
        priority = TYPE_ID;
    }

    @Override
    public Entity createEffect(Engine engine, Entity owner)
    {
        Entity projectileEffect;
        Size size = EventChannels.sizeMapper.get(owner);
        // extraDuration both selects the moving sprite here and, in updateEffect, extends the
        // lifetime.
        if (extraDuration > 0.0f)
        {
            projectileEffect = ActorFactory.createMovingSpriteSimple(engine,
                size.width + offsetX,
                size.height + offsetY,
                texture,
                width,
                height,
                frames,
                extraDuration,
                time,
                null);
        }
        else
        {
            projectileEffect = ActorFactory.createSimpleSprite(engine,
                size.width + offsetX,
                size.height + offsetY,
                texture,
                width,
                height,
                frames);
        }
        if (followTarget)
        {
            projectileEffect.add(engine.obtain(EmptyState.class));
        }
        return projectileEffect;
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
        // The cast requires the incoming effect to be a ProjectileEffect; anything else throws
        // ClassCastException.
        ProjectileEffect other = (ProjectileEffect) effect;
        texture = other.texture;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        time = other.time;
        extraDuration = other.extraDuration;
        width = other.width;
        height = other.height;
        frames = other.frames;
        followTarget = other.followTarget;

        render(engine, entity, 0.0f);
    }

    @Override
    public boolean updateEffect(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        // For example, time 0.5 and extraDuration 0.3 finish once duration reaches 0.8; reaching
        // it exactly already counts as done.
        return duration >= time + extraDuration;
    }
}
