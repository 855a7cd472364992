/*
 * Uses its own elapsed timer instead of duration. Render sets the frozen state on animation, march
 * and player state, advance counts up to time, update clears all three, and apply or startFreeze
 * restarts the count. It creates no sprite.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle.skill2.GameHelper;
import app.game.skill.MeleeMoveAction;
import ecs.Engine;
import ecs.Entity;

/**
 * Freezes a unit for {@link #time} seconds: its animation stops and it does not march. A unit that
 * is busy with a charge or swing when the freeze lands calls {@link #startFreeze()} once its move
 * is over, which (re)starts the freeze from full time. The end hook lets the unit move again.
 */
public class FreezeAction extends Effect
{
    public static final int typeId = IdGenerator.next();
    /** Entity id of the freeze's source. */
    public long sourceId;
    public float offsetX;
    public float offsetY;

    private float elapsed;

    public FreezeAction()
    {
        priority = typeId;
    }

    /** Starts the freeze again from full time; called when the unit's own move has ended. */
    public void startFreeze()
    {
        // Resets elapsed and sets the base active and done flags back to a running state.
        elapsed = 0.0f;
        active = true;
        done = false;
    }

    /**
     * Three switches are kept in step: animation speed 0 or 1, the melee move block, and the
     * player state's frozen flag. Each is skipped when the unit lacks that part.
     */
    private static void setFrozen(Entity entity, boolean frozen)
    {
        RenderState render = CacheRegistry.keyCache.getSafe(entity);
        if (render != null)
        {
            render.pipeline.setTimeScale(frozen ? 0.0f : 1.0f);
        }
        MeleeMoveAction move = (MeleeMoveAction) GameHelper.getSkillTarget(entity, MeleeMoveAction.typeId);
        if (move != null)
        {
            move.setBlocked(frozen);
        }
        PlayerState state = CacheRegistry.heroCache.getSafe(entity);
        if (state != null)
        {
            state.frozen = frozen;
        }
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        elapsed = 0.0f;
        setFrozen(entity, true);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        elapsed += delta;
        // With time 2, it ends on the first frame where elapsed passes 2.
        return elapsed > time;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        setFrozen(entity, false);
    }

    /** A second freeze on the same unit only renews the time. */
    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
        // Only the timer restarts; the frozen state stays as the first render set it.
        elapsed = 0.0f;
    }

    @Override
    public void reset()
    {
        super.reset();
        // Zeroes this class's own fields after the base reset.
        elapsed = 0.0f;
        sourceId = 0L;
        offsetX = 0.0f;
        offsetY = 0.0f;
    }
}
