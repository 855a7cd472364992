/*
 * Shows a sprite effect at the owner through AttachedSkill. createEffect builds the sprite at the
 * owner's Size plus offsetX and offsetY. updateEffect counts duration up and reports the effect
 * done once it reaches time, and update releases the sprite. onTick runs the parent's per-tick
 * step only when attachToTarget is set. Applying it again copies every setting of the incoming
 * effect and then starts over through render.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

/**
 * Shows the sprite effect {@link #effectName} ({@link #width} x {@link #height}) at the owner,
 * shifted by the offsets, for {@link #time} seconds. With {@link #attachToTarget} the sprite
 * follows the owner; otherwise it stays where it appeared.
 */
public class SpriteEffectAction extends AttachedSkill
{
    public static final int TYPE_ID = IdGenerator.next();
    public String effectName;
    public int width;
    public int height;
    public boolean attachToTarget;

    public SpriteEffectAction()
    {
        priority = TYPE_ID;
    }

    @Override
    public Entity createEffect(Engine engine, Entity owner)
    {
        Size size = EventChannels.sizeMapper.get(owner);
        // The owner's Size width and height hold its x and y; the width and height fields here are
        // the sprite's own size.
        return ActorFactory.createSimpleSprite(engine, size.width + offsetX, size.height + offsetY, effectName, width, height, 34);
    }

    @Override
    protected void onTick(Engine engine, Entity entity, float delta)
    {
        if (attachToTarget)
        {
            super.onTick(engine, entity, delta);
        }
    }

    @Override
    public boolean updateEffect(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        // The test is greater-or-equal, unlike the strict test of the other effects, so time 0
        // ends on the first tick.
        return duration >= time;
    }

    /** The sprite goes with the effect. */
    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        releaseEffect();
    }

    /** Applying the same effect again shows it anew with the newer settings. */
    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
        // The cast needs the incoming effect to be a SpriteEffectAction; any other type throws
        // ClassCastException.
        SpriteEffectAction other = (SpriteEffectAction) effect;
        effectName = other.effectName;
        width = other.width;
        height = other.height;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        time = other.time;
        attachToTarget = other.attachToTarget;
        // render is called last, after all the fields are copied, so the restart uses the new
        // settings.
        render(engine, entity, 0.0f);
    }

    @Override
    public void reset()
    {
        super.reset();
        effectName = null;
        width = 0;
        height = 0;
        attachToTarget = false;
    }
}
