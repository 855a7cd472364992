/*
 * Owns one chain sprite entity. The render hook creates it beside the unit, advance keeps it in
 * place and the march blocked while counting up to time, and update and reset destroy it. If the
 * march lookup finds nothing, only the sprite is shown.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.state.EmptyState;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.game.skill.MeleeMoveAction;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

/**
 * Chains the unit: a chain sprite ("fx_chain") hangs at offsetX / offsetY from its feet and it
 * cannot march for time seconds. A second chain only restarts the time.
 */
public class ChainEffect extends Effect
{
    public static final int typeId = IdGenerator.next();
    public float offsetX;
    public float offsetY;
    private Entity chain;

    public ChainEffect()
    {
        priority = typeId;
    }

    private void releaseChain()
    {
        if (chain != null)
        {
            // The field is nulled after destroying, so a second call does nothing.
            chain.destroy();
            chain = null;
        }
    }

    private static void setHeld(Entity entity, boolean held)
    {
        // Units without a melee move action are not blocked; for them the chain is only shown.
        MeleeMoveAction move = (MeleeMoveAction) GameHelper.getSkillTarget(entity, MeleeMoveAction.typeId);
        if (move != null)
        {
            move.setBlocked(held);
        }
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        // Ending frees the sprite and unblocks the march; both steps run even if the sprite is
        // already gone.
        releaseChain();
        setHeld(entity, false);
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
        // A repeat chain only zeroes the elapsed time; the existing sprite and offsets stay.
        duration = 0.0f;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        duration = 0.0f;
        // Any earlier sprite is destroyed first, so at most one chain sprite exists per effect.
        releaseChain();
        Size size = EventChannels.sizeMapper.get(entity);
        chain = ActorFactory.createSimpleSprite(engine, size.width + offsetX, size.height + offsetY, "fx_chain", -1, -1, 34);
        chain.add(engine.obtain(EmptyState.class));
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        // The block is set again on every frame rather than once in render, so the hold begins
        // with the first advance.
        setHeld(entity, true);
        // The follow is skipped once the sprite's id is -1.
        if (chain != null && chain.id != -1)
        {
            Size size = EventChannels.sizeMapper.get(entity);
            Size chainSize = EventChannels.sizeMapper.get(chain);
            chainSize.width = size.width + offsetX;
            chainSize.height = size.height + offsetY;
        }
        // Strictly greater: with time 3, it ends on the first frame past 3 seconds.
        return duration > time;
    }

    @Override
    public void reset()
    {
        super.reset();
        releaseChain();
    }
}
