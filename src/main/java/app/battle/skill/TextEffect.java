/*
 * Shows a text sprite beside the owner and fades it out. render creates the sprite. Each advance
 * moves it to the owner's Size plus the offsets and counts delay down; once the delay is spent, it
 * lowers the alpha until fadeDuration has passed, then destroys the sprite and returns true. reset
 * destroys any sprite left over so a pooled instance holds none.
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

public class TextEffect extends Effect
{
    public static final int TYPE_ID = IdGenerator.next();
    public String text;
    public int width;
    public int height;
    public float offsetX;
    public float offsetY;
    public float delay;
    public float fadeDuration;
    private Entity effect;

    public TextEffect()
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
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        duration = 0.0f;
        Size size = EventChannels.sizeMapper.get(entity);
        effect = ActorFactory.createSimpleSprite(engine, size.width + offsetX, size.height + offsetY, text, width, height, 34);
        effect.add(engine.obtain(EmptyState.class));
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        // delay is used up in place, so after this effect has run it no longer holds the
        // configured value.
        delay -= delta;
        Size size = EventChannels.sizeMapper.get(entity);
        if (effect != null && effect.id != -1)
        {
            Size effectSize = EventChannels.sizeMapper.get(effect);
            effectSize.width = size.width + offsetX;
            effectSize.height = size.height + offsetY;
        }
        if (delay <= 0.0f)
        {
            duration += delta;
            // For example, fadeDuration 0.5 and duration 0.2 give alpha 0.6. A fadeDuration of 0
            // yields infinity or NaN, which is never below 1, so the sprite is released on the
            // first fading tick.
            float alpha = duration / fadeDuration;
            if (alpha < 1.0f)
            {
                if (effect != null && effect.id != -1)
                    EventChannels.spriteConfigMapper.get(effect).alpha = 1.0f - alpha;
            }
            else
            {
                releaseEffect();
                return true;
            }
        }

        return false;
    }

    @Override
    public void reset() {
        super.reset();
        releaseEffect();
    }
}
