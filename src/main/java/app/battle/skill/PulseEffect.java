/*
 * An endless effect that scales the unit's root bone around the scale the bone had when the effect
 * started. render records that base scale, advance multiplies the base by a sine factor on every
 * tick, and update sets the base back. Applying it again changes nothing. In every step, a unit
 * without a RenderState or an animation state is skipped.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.MathUtils;

/**
 * A pulsing aura: the unit's skeleton (its root bone) swells and shrinks by amplitude around its
 * own size, speed pulses per second. It lasts as long as the unit.
 */
public class PulseEffect extends Effect
{
    public static final int typeId = IdGenerator.next();
    public float speed;
    public float amplitude;
    private float baseScaleX;
    private float baseScaleY;

    public PulseEffect()
    {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        RenderState render = CacheRegistry.keyCache.getSafe(entity);
        if (render != null && render.animState != null)
        {
            render.animState.getRootBone().setScale(baseScaleX, baseScaleY);
        }
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        duration = 0.0f;
        RenderState render = CacheRegistry.keyCache.getSafe(entity);
        if (render != null && render.animState != null)
        {
            // The base is read only once, at start; after that, advance sets the scale outright
            // from it on every tick.
            baseScaleX = render.animState.getRootBone().getScaleX();
            baseScaleY = render.animState.getRootBone().getScaleY();
        }
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        // duration is the clock of the sine: with speed 2, one full swell-and-shrink takes 0.5 s.
        duration += delta;
        RenderState render = CacheRegistry.keyCache.getSafe(entity);
        if (render != null && render.animState != null)
        {
            // A sine pulse: with amplitude 0.5 the size swings between half and one and a half.
            float factor = 1.0f + amplitude * MathUtils.sin(duration * speed * MathUtils.PI2);
            render.animState.getRootBone().setScale(baseScaleX * factor, baseScaleY * factor);
        }
        // The result is always false, so the effect never finishes by itself and ends only when it
        // is removed.
        return false;
    }
}
