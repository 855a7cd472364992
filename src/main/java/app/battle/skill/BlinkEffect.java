/*
 * Adds two public bonuses to the player state on every tick and sets the icon label before each
 * draw.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.IdGenerator;
import app.battle.state.PlayerState;

/**
 * Attack boost on an ally: while it runs the unit's attack is raised by amount and its critical
 * bonus by pulse, under the damage-up icon.
 */
public class BlinkEffect extends IconBuff
{
    public static final int typeId = IdGenerator.next();
    public float amount;
    public float pulse;

    public BlinkEffect()
    {
        priority = typeId;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        // Set before super.render so that the base render sees the damage-up label.
        label = "buff_add_dmg";
        super.render(engine, entity, delta);
    }

    @Override
    protected void onTick(Entity entity, PlayerState state, float delta)
    {
        // Added on every tick rather than once, so these fields receive the bonus for each tick
        // the buff runs.
        state.bonusAttack += amount;
        state.bonusCrit += pulse;
    }
}
