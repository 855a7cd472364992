/*
 * Uses duration for both phases: before delay nothing happens, between delay and delay plus time
 * the march is blocked, and update unblocks it at the end.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.skill2.GameHelper;
import app.game.skill.MeleeMoveAction;
import ecs.Engine;
import ecs.Entity;

/**
 * Holds the unit up: after delay seconds its march stops for time seconds, then it goes on.
 */
public class DelayEffect extends Effect
{
    public static final int typeId = IdGenerator.next();
    public float delay;

    public DelayEffect()
    {
        priority = typeId;
    }

    private static void setHeld(Entity entity, boolean held)
    {
        // A unit with no melee move action is never held.
        MeleeMoveAction move = (MeleeMoveAction) GameHelper.getSkillTarget(entity, MeleeMoveAction.typeId);
        if (move != null)
        {
            move.setBlocked(held);
        }
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        // Unblocks unconditionally, so the march is freed even if the hold never began.
        setHeld(entity, false);
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
        // Re-applying restarts the delay phase too, not only the hold.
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
        // With delay 1 and time 2, the unit is blocked from just after 1 second and freed once
        // duration passes 3.
        if (duration > delay)
        {
            setHeld(entity, true);
        }
        return duration > delay + time;
    }
}
