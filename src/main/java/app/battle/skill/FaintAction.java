/*
 * Owns one stun mark entity and switches the unit between a frozen animation with a blocked march
 * and normal play. Render starts both, advance keeps the mark on the unit and counts to time,
 * update undoes both, and reset drops the mark when the effect is cleared.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.state.EmptyState;
import app.battle.state.RenderState;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.game.skill.MeleeMoveAction;
import com.kusoman.game.core.EventChannels;

/**
 * Stun: for time seconds the unit neither moves nor attacks (its animation stands still) and a
 * stun mark ("fx_faint") hangs at offsetX / offsetY from its feet. A second stun only restarts the
 * time.
 */
public class FaintAction extends Effect
{
    public static final int typeId = IdGenerator.next();
    public float offsetX;
    public float offsetY;
    private Entity mark;

    public FaintAction()
    {
        priority = typeId;
    }

    private static void setStunned(Entity entity, boolean stunned)
    {
        RenderState render = CacheRegistry.keyCache.getSafe(entity);
        if (render != null)
        {
            // A time scale of 0 halts the animation, which also halts attacks; ending sets it back
            // to 1.
            render.pipeline.setTimeScale(stunned ? 0.0f : 1.0f);
        }
        // Looks the move action up in the unit's state stack directly, and only when the unit has
        // one, so units without a stack are stunned in animation only.
        MeleeMoveAction move = EventChannels.stateStackMapper.has(entity)
                ? (MeleeMoveAction) EventChannels.stateStackMapper.get(entity).findById(MeleeMoveAction.typeId) : null;
        if (move != null)
        {
            move.setBlocked(stunned);
        }
    }

    private void releaseMark()
    {
        if (mark != null)
        {
            mark.destroy();
            mark = null;
        }
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        releaseMark();
        setStunned(entity, false);
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
        // A repeat stun zeroes the time without rebuilding the mark or setting the stun again.
        duration = 0.0f;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        duration = 0.0f;
        // Destroying any old mark first keeps one mark per effect.
        releaseMark();
        Size size = EventChannels.sizeMapper.get(entity);
        mark = ActorFactory.createSimpleSprite(engine, size.width + offsetX, size.height + offsetY, "fx_faint", -1, -1, 34);
        mark.add(engine.obtain(EmptyState.class));
        // Applied once at the start; advance only moves the mark and counts.
        setStunned(entity, true);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        if (mark != null && mark.id != -1)
        {
            // The mark follows the unit if it is pushed while stunned.
            Size size = EventChannels.sizeMapper.get(entity);
            Size markSize = EventChannels.sizeMapper.get(mark);
            markSize.width = size.width + offsetX;
            markSize.height = size.height + offsetY;
        }
        // Ends on the first frame past time, e.g. with time 2 once duration exceeds 2.
        return duration > time;
    }

    @Override
    public void reset()
    {
        super.reset();
        // Reset also destroys the mark, so a cleared effect leaves no sprite behind.
        releaseMark();
    }
}
