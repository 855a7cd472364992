/*
 * Touches only the unit's render pipeline: the speed is set at the start and put back at the end,
 * and nothing happens per tick.
 */
package app.battle.skill;

import ecs.Entity;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.battle.state.PlayerState;

/**
 * Slowdown: the unit's animation, and with it its attacks, runs at scale times normal speed
 * until the time is over.
 */
public class BadgeEffect extends IconBuff
{
    public static final int typeId = IdGenerator.next();

    public BadgeEffect()
    {
        priority = typeId;
    }

    @Override
    protected void onBegin(Entity entity)
    {
        // Units without a render state are skipped, so on them the slow has no visible effect.
        RenderState render = CacheRegistry.keyCache.getSafe(entity);
        if (render != null)
        {
            // A scale of 0.5, for example, plays every frame, attack wind-ups included, at half
            // speed.
            render.pipeline.setTimeScale(scale);
        }
    }

    @Override
    protected void onTick(Entity entity, PlayerState state, float delta)
    {
    }

    @Override
    protected void onEnd(Entity entity, PlayerState state)
    {
        RenderState render = CacheRegistry.keyCache.getSafe(entity);
        if (render != null)
        {
            // Restores normal speed 1.0 outright rather than undoing the scale.
            render.pipeline.setTimeScale(1.0f);
        }
    }
}
