/*
 * A base for timed buffs that show an icon on the unit and change its PlayerState on every tick.
 * render resets the clock, spawns a 32x32 sprite from label, adds it to the entity's component
 * list and calls onBegin. advance adds delta to duration, calls onTick while the unit has a
 * PlayerState, and reports the buff done once duration passes time. update takes the icon off the
 * entity, destroys it and calls onEnd. Subclasses only supply onTick and may hook onBegin or
 * onEnd.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.Effect;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import com.kusoman.game.core.EventChannels;

/**
 * A buff shown by its icon (label names the icon sprite) for time seconds. While it runs it works
 * on the unit's state every tick; the bonus fields are cleared every frame, so what a buff adds
 * holds only while it runs. Applying the same buff again keeps the longer time and starts it over.
 */
public abstract class IconBuff extends Effect
{
    public String label;
    public float scale;
    /**
     * The icon entity this buff owns from render until update; it is null outside that span.
     */
    private Entity icon;

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        // Because of the null check, calling update a second time, or before any render, neither
        // removes nor destroys anything twice.
        if (icon != null)
        {
            EventChannels.componentListMapper.get(entity).remove(icon);
            icon.destroy();
            icon = null;
        }
        PlayerState state = CacheRegistry.heroCache.getSafe(entity);
        if (state != null)
        {
            onEnd(entity, state);
        }
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incoming)
    {
        // Applying again restarts the count and keeps the larger length. For example, a running 3
        // s buff that receives a 2 s one runs 3 s again, counted from 0.
        duration = 0.0f;
        time = Math.max(time, incoming.time);
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        duration = 0.0f;
        // The icon spawns off-screen and is placed by the owner's icon list.
        icon = ActorFactory.createSimpleSprite(engine, -1000, -1000, label, 32, 32, 34);
        EventChannels.componentListMapper.get(entity).add(icon);
        onBegin(entity);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        PlayerState state = CacheRegistry.heroCache.getSafe(entity);
        if (state != null)
        {
            onTick(entity, state, delta);
        }
        // The test is strictly greater, so a buff with time 0 still ticks once before it ends.
        return duration > time;
    }

    /** When the buff starts, after its icon is shown. */
    protected void onBegin(Entity entity)
    {
    }

    /** Every tick while the buff runs. */
    protected abstract void onTick(Entity entity, PlayerState state, float delta);

    /** When the buff ends. */
    protected void onEnd(Entity entity, PlayerState state)
    {
    }

    @Override
    public void reset()
    {
        super.reset();
        // Only the reference is dropped here; the icon is destroyed only in update.
        icon = null;
        label = null;
    }
}
