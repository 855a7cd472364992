/*
 * Owns one sprite entity: render places it above the unit, advance keeps it there and counts to
 * time, and update or reset destroys it. A repeat apply only restarts the time.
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
 * Gem level-up: the gem level-up sprite rises above the unit and follows it for time seconds.
 */
public class GemLevelUpAction extends Effect
{
    public static final int typeId = IdGenerator.next();
    /** Height of the sprite above the unit's feet. */
    static final float OFFSET_Y = 120.0f;
    private Entity sprite;

    public GemLevelUpAction()
    {
        priority = typeId;
    }

    private void clearSprite()
    {
        if (sprite != null)
        {
            sprite.destroy();
            // The field is nulled after destroying, so a later call does nothing.
            sprite = null;
        }
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        // The end hook only removes the sprite; the unit itself is left unchanged.
        clearSprite();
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
        // Any old sprite is destroyed first, so one effect never shows two.
        clearSprite();
        Size position = EventChannels.sizeMapper.get(entity);
        // Placed at the unit's x and OFFSET_Y above its feet, so feet at 200 give the sprite a y
        // of 320.
        sprite = ActorFactory.createSimpleSprite(engine, position.width, position.height + OFFSET_Y, "sprite_gem_levelup", 143, 46, 34);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        // The follow is skipped when the sprite's id is -1.
        if (sprite != null && sprite.id != -1)
        {
            Size position = EventChannels.sizeMapper.get(entity);
            Size spritePosition = EventChannels.sizeMapper.get(sprite);
            spritePosition.width = position.width;
            spritePosition.height = position.height + OFFSET_Y;
        }
        // Strictly greater, so time 1 ends on the first frame past one second.
        return duration > time;
    }

    @Override
    public void reset()
    {
        super.reset();
        clearSprite();
    }
}
