/*
 * An IconBuff that, on every tick, raises bonusAttack by scale times the unit's base attack; with
 * base 50 and scale 0.2 it adds 10.
 */
package app.battle.skill;

import ecs.Entity;
import app.action.IdGenerator;
import app.battle.state.PlayerState;

/**
 * Damage up: while it runs the unit deals scale more of its base attack, e.g. 0.2 adds 20%.
 */
public class LabelEffect extends IconBuff
{
    public static final int typeId = IdGenerator.next();

    public LabelEffect()
    {
        priority = typeId;
    }

    @Override
    protected void onTick(Entity entity, PlayerState state, float delta)
    {
        state.bonusAttack += state.baseAttack.getValue() * scale;
    }
}
