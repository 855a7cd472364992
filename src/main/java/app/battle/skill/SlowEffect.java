/*
 * render starts the slow by setting the time scale and, for entities in the item cache, removing
 * their CooldownState component. apply restarts the duration, and advance adds delta to it and
 * finishes once it exceeds time.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.CooldownState;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import ecs.Engine;
import ecs.Entity;

/**
 * Slows the animation to 70% and lowers bonusAttack in proportion to the base attack; the end hook
 * restores speed 1.0.
 */
public class SlowEffect extends Effect
{
    public static final int TYPE_ID = IdGenerator.next();
    public float slowPercent;

    public SlowEffect()
    {
        priority = TYPE_ID;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        RenderState render = CacheRegistry.keyCache.get(entity);
        // 1.0 is normal speed and undoes the 0.7 set in render.
        render.pipeline.setTimeScale(1.0f);
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
        duration = 0.0f;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        if (CacheRegistry.itemCache.has(entity))
        {
            entity.removeComponent(CooldownState.class);
            entity.refresh();
        }
        RenderState render = CacheRegistry.keyCache.get(entity);
        render.pipeline.setTimeScale(0.7f);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        PlayerState hero = CacheRegistry.heroCache.get(entity);
        // For example baseAttack 2 and slowPercent 0.1 takes 0.2 off bonusAttack each tick.
        hero.bonusAttack -= hero.baseAttack.getValue() * slowPercent;
        // The reduction is not scaled by delta, so it is the same size on every call whatever the
        // frame length.
        return duration > time;
    }
}
