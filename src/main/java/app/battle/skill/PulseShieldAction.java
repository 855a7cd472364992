/*
 * A timed shield that, on every tick, sets PlayerState.hasShield and scales the root bone by 1
 * plus amplitude times the absolute sine of the elapsed time. update clears hasShield and sets the
 * bone back to scale 1. Starting it or applying it again only restarts the timer.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.Bone;

/**
 * Pulsing shield: for time seconds the unit is shielded and swells and shrinks by amplitude
 * twice a second; at the end the shield drops and it is back to its own size.
 */
public class PulseShieldAction extends Effect
{
    public static final int typeId = IdGenerator.next();
    public float amplitude;

    public PulseShieldAction()
    {
        priority = typeId;
    }

    /**
     * Returns the root bone of the unit's skeleton, or null when the unit has no RenderState or no
     * animation state.
     */
    private static Bone root(Entity entity)
    {
        RenderState render = CacheRegistry.keyCache.getSafe(entity);
        return render == null || render.animState == null ? null : render.animState.getRootBone();
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        PlayerState state = CacheRegistry.heroCache.getSafe(entity);
        if (state != null)
        {
            state.hasShield = false;
        }
        Bone bone = root(entity);
        if (bone != null)
        {
            // The scale goes back to a flat 1 rather than to a recorded base, so a bone that
            // started at any other scale ends at 1.
            bone.setScale(1.0f);
        }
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
        PlayerState state = CacheRegistry.heroCache.getSafe(entity);
        if (state != null)
        {
            // The flag is set again on every tick for as long as the shield runs, not only when it
            // starts.
            state.hasShield = true;
        }
        Bone bone = root(entity);
        if (bone != null)
        {
            // The absolute sine repeats every 0.5 s and is never below 0, so the unit never
            // shrinks below scale 1. For example, amplitude 0.2 swings the scale between 1.0 and
            // 1.2.
            bone.setScale(1.0f + amplitude * Math.abs(MathUtils.sin(duration * MathUtils.PI2)));
        }
        return duration > time;
    }
}
