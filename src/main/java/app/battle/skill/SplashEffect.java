/*
 * An IconBuff that, on every tick, lowers bonusAttack by scale times the base attack; with base 50
 * and scale 0.2 it takes 10 off.
 */
package app.battle.skill;

import ecs.Entity;
import app.action.IdGenerator;
import app.battle.state.PlayerState;

/**
 * Damage down: while it runs the unit deals scale less of its base attack, e.g. 0.2 takes
 * 20% off.
 */
public class SplashEffect extends IconBuff
{
    public static final int typeId = IdGenerator.next();

    public SplashEffect()
    {
        priority = typeId;
    }

    @Override
    protected void onTick(Entity entity, PlayerState state, float delta)
    {
        state.bonusAttack -= state.baseAttack.getValue() * scale;
    }
}
