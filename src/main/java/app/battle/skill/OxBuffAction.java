/*
 * An effect with no time limit that adds speedBonus times the level (at least 1) to the unit's
 * bonusSpeed on every tick. It runs until stop sets the flag; the next advance then reports it
 * finished without adding anything. Both render and apply clear the flag, so starting the buff
 * anew or applying it again brings a stopped buff back before it is removed.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import ecs.Engine;
import ecs.Entity;

/**
 * The ox's speed buff: while it runs the unit gains {@link #speedBonus} per buff level on every
 * tick (bonuses are cleared each frame, so it has to be added again). It lasts until
 * {@link #stop()} is called.
 */
public class OxBuffAction extends Effect
{
    public static final int typeId = IdGenerator.next();
    public float speedBonus;
    public int level;

    private boolean stopped;

    public OxBuffAction()
    {
        priority = typeId;
    }

    /** Ends the buff on its next tick. */
    public void stop()
    {
        stopped = true;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        stopped = false;
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        if (stopped)
        {
            return true;
        }
        PlayerState unit = CacheRegistry.heroCache.getSafe(entity);
        if (unit != null)
        {
            // A level of 0 or below counts as 1. With speedBonus 5, level 0 adds 5 and level 3
            // adds 15.
            unit.bonusSpeed += speedBonus * Math.max(1, level);
        }
        // The buff never ends by time; only the stop flag finishes it.
        return false;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
        stopped = false;
    }

    @Override
    public void reset()
    {
        super.reset();
        stopped = false;
        speedBonus = 0.0f;
        level = 0;
    }
}
