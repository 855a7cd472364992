/*
 * An IconBuff that, on every tick, lowers bonusDefense by scale times delta; at scale 2 and 60
 * ticks per second, each tick takes about 0.033.
 */
package app.battle.skill;

import ecs.Entity;
import app.action.IdGenerator;
import app.battle.state.PlayerState;

/**
 * Poison: while it runs the unit attacks more slowly, its attack timer losing scale every
 * second.
 */
public class TitleEffect extends IconBuff
{
    public static final int typeId = IdGenerator.next();

    public TitleEffect()
    {
        priority = typeId;
    }

    @Override
    protected void onTick(Entity entity, PlayerState state, float delta)
    {
        state.bonusDefense -= scale * delta;
    }
}
