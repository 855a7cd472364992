/*
 * Shows a text sprite next to the owner and fades it out once remainingDelay has run down, with a
 * linear fade over fadeDuration. apply and update both destroy the current sprite, and apply then
 * builds a fresh one through render, which also resets the duration. reset destroys the sprite as
 * well, so a pooled instance holds none.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

public class TimedTextEffect extends Effect
{
    public static final int TYPE_ID = IdGenerator.next();
    public String text;
    public int width;
    public int height;
    public float offsetX;
    public float offsetY;
    public float remainingDelay;
    public float fadeDuration;
    private Entity effect;

    public TimedTextEffect()
    {
        priority = TYPE_ID;
    }

    private void releaseEffect()
    {
        if (effect != null)
        {
            effect.destroy();
            effect = null;
        }
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        releaseEffect();
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
        releaseEffect();
        render(engine, entity, 0.0f);
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        duration = 0.0f;
        Size size = EventChannels.sizeMapper.get(entity);
        effect = ActorFactory.createSimpleSprite(engine,
            size.width + offsetX,
            size.height + offsetY,
            text,
            width,
            height,
            34);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        // render resets duration but not remainingDelay, so after apply a spent delay does not run
        // again and fading starts over from full opacity.
        remainingDelay -= delta;
        if (effect != null && effect.id != -1)
        {
            Size size = EventChannels.sizeMapper.get(entity);
            Size effectSize = EventChannels.sizeMapper.get(effect);
            effectSize.width = size.width + offsetX;
            effectSize.height = size.height + offsetY;
        }
        if (remainingDelay <= 0.0f)
        {
            duration += delta;
            // For example, fadeDuration 1 and duration 0.25 give the sprite alpha 0.75.
            float alpha = duration / fadeDuration;
            if (alpha < 1.0f)
            {
                if (effect != null && effect.id != -1)
                {
                    EventChannels.spriteConfigMapper.get(effect).alpha = 1.0f - alpha;
                    return false;
                }
            }
            // Reached when the fade is complete or when the sprite is already gone mid-fade, so a
            // destroyed sprite ends the effect early.
            releaseEffect();
            return true;
        }


        return false;
    }

    @Override
    public void reset() {
        super.reset();
        releaseEffect();
    }
}
