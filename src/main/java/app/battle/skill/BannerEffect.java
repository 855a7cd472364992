/*
 * Holds no shield numbers of its own; the values live in the player state, and this buff only
 * clears them.
 */
package app.battle.skill;

import ecs.Entity;
import app.action.IdGenerator;
import app.battle.state.PlayerState;

/**
 * Shield: shows the shield that the caster put on the unit (its lastTime amount and hitStun
 * factor) and takes it away when the time is over.
 */
public class BannerEffect extends IconBuff
{
    public static final int typeId = IdGenerator.next();

    public BannerEffect()
    {
        priority = typeId;
    }

    @Override
    protected void onTick(Entity entity, PlayerState state, float delta)
    {
    }

    @Override
    protected void onEnd(Entity entity, PlayerState state)
    {
        // Clearing both fields at the end removes the shield; nothing changes per tick, so the
        // caster's values stand until then.
        state.lastTime = 0L;
        state.hitStun = 0.0f;
    }
}
