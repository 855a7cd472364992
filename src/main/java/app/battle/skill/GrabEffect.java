/*
 * Attaches a grab sprite to the hero for a fixed time. render replaces any earlier sprite with a
 * new one, and each advance shields the hero, blocks its melee move and keeps the sprite's Size at
 * the owner's plus offsetX and offsetY. The sprite reference is the shared state: advance ends the
 * effect when it is missing, and reset destroys it so a pooled instance holds none. update lifts
 * the shield and the block but leaves the sprite in place.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.state.EmptyState;
import app.battle.state.PlayerState;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.game.skill.MeleeMoveAction;
import com.kusoman.game.core.EventChannels;

public class GrabEffect extends Effect
{
    public static final int TYPE_ID = IdGenerator.next();
    public float offsetX;
    public float offsetY;
    private Entity grabbed;

    public GrabEffect()
    {
        priority = TYPE_ID;
    }

    private void releaseGrab()
    {
        // Because the field is cleared after destroy, the null check makes a second release a
        // no-op.
        if (grabbed != null)
        {
            grabbed.destroy();
            grabbed = null;
        }
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        PlayerState hero = CacheRegistry.heroCache.get(entity);
        hero.hasShield = false;
        MeleeMoveAction move = (MeleeMoveAction) EventChannels.stateStackMapper.get(entity).findById(MeleeMoveAction.typeId);
        if (move != null)
            move.setBlocked(false);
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
        releaseGrab();
        Size size = EventChannels.sizeMapper.get(entity);
        grabbed = ActorFactory.createSimpleSprite(engine, size.width, size.height, "fx_grab2", -1, -1, 34);
        grabbed.add(engine.obtain(EmptyState.class));
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        // A sprite that is null or has id -1 ends the effect before the hero is shielded.
        if (grabbed == null || grabbed.id == -1)
            return true;

        Size size = EventChannels.sizeMapper.get(entity);
        Size grabbedSize = EventChannels.sizeMapper.get(grabbed);
        PlayerState hero = CacheRegistry.heroCache.get(entity);
        hero.hasShield = true;
        MeleeMoveAction move = (MeleeMoveAction) EventChannels.stateStackMapper.get(entity).findById(MeleeMoveAction.typeId);
        if (move != null)
            move.setBlocked(true);

        grabbedSize.width = size.width + offsetX;
        grabbedSize.height = size.height + offsetY;
        return duration > time;
    }

    @Override
    public void reset()
    {
        super.reset();
        releaseGrab();
    }
}
