/*
 * A short shake of the unit's root bone. On every tick, advance moves the bone to a random offset
 * within plus or minus strength on each axis, and update puts the bone back at 0,0. The length is
 * always SHAKE_TIME, whatever time holds, and starting or applying again restarts it. A unit
 * without a skeleton still runs out its time.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.Bone;

/**
 * Shake: the unit trembles by up to strength in every direction for a moment, then stands
 * still where it was.
 */
public class ShakeEffect extends Effect
{
    public static final int typeId = IdGenerator.next();
    /** Seconds a shake lasts. */
    static final float SHAKE_TIME = 0.3f;
    public float strength;

    public ShakeEffect()
    {
        priority = typeId;
    }

    private static Bone root(Entity entity)
    {
        RenderState render = CacheRegistry.keyCache.getSafe(entity);
        return render == null || render.animState == null ? null : render.animState.getRootBone();
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        Bone bone = root(entity);
        if (bone != null)
        {
            // The bone is reset to the origin, not to the position it had before the shake, so any
            // earlier offset of the bone is lost.
            bone.setPosition(0.0f, 0.0f);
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
        Bone bone = root(entity);
        if (bone != null)
        {
            bone.setPosition(MathUtils.random(-strength, strength), MathUtils.random(-strength, strength));
        }
        // The effect ends on the first tick after 0.3 s of accumulated delta; at 60 ticks per
        // second that is about 19 random offsets.
        return duration > SHAKE_TIME;
    }
}
