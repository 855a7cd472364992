/*
 * A timed effect that moves the entity's Size (width and height as x and y) at a constant speedX
 * and speedY per second and spins its root bone at SPIN degrees per second. update sets the
 * rotation back to 0. Starting it or applying it again restarts the timer. Unlike RingEffect, the
 * speed does not fade.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import com.esotericsoftware.spine.Bone;
import com.kusoman.game.core.EventChannels;

/**
 * Twirl: for time seconds the unit is carried along at speedX / speedY per second while it
 * spins; it stands upright again at the end.
 */
public class TwirlEffect extends Effect
{
    public static final int typeId = IdGenerator.next();
    public float speedX;
    public float speedY;
    /** Degrees per second. */
    static final float SPIN = 720.0f;

    public TwirlEffect()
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
            // The rotation is reset to 0, not to the rotation the bone had before, so any starting
            // angle is lost.
            bone.setRotation(0.0f);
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
        // This uses get rather than getSafe, so the entity must have a Size.
        Size position = EventChannels.sizeMapper.get(entity);
        position.width += speedX * delta;
        position.height += speedY * delta;
        Bone bone = root(entity);
        if (bone != null)
        {
            // The rotation keeps growing and never wraps. After 1.5 s it has gained 1080 degrees,
            // three full turns, which leaves the bone at its starting angle.
            bone.setRotation(bone.getRotation() + SPIN * delta);
        }
        return duration > time;
    }
}
