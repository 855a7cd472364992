/*
 * While active, the effect marks the hero as shielded and blocks the hero's melee move on every
 * advance. update lifts both and sets the animation color back to white. apply and render only
 * restart the duration, and advance adds delta to it and reports completion once it exceeds time.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import ecs.Engine;
import ecs.Entity;
import app.game.skill.MeleeMoveAction;
import com.badlogic.gdx.graphics.Color;
import com.kusoman.game.core.EventChannels;

public class ColorFlashEffect extends Effect
{
    public static final int TYPE_ID = IdGenerator.next();

    public ColorFlashEffect()
    {
        priority = TYPE_ID;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        PlayerState hero = CacheRegistry.heroCache.get(entity);
        hero.hasShield = false;
        RenderState render = CacheRegistry.keyCache.get(entity);
        render.animState.setColor(Color.WHITE);
        // The melee move is looked up by type id in the entity's state stack and may be absent, in
        // which case the unblock is skipped.
        MeleeMoveAction move = (MeleeMoveAction) EventChannels.stateStackMapper.get(entity).findById(MeleeMoveAction.typeId);
        if (move != null)
            move.setBlocked(false);
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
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
        PlayerState hero = CacheRegistry.heroCache.get(entity);
        hero.hasShield = true;
        MeleeMoveAction move = (MeleeMoveAction) EventChannels.stateStackMapper.get(entity).findById(MeleeMoveAction.typeId);
        // With no melee move the effect reports itself finished at once, although the shield flag
        // has already been set above.
        if (move == null)
            return true;
        move.setBlocked(true);
        return duration > time;
    }
}
