/*
 * Shows a revive buff sprite while adding stat bonuses on each advance. render restarts the
 * duration and spawns the sprite into the owner's component list, and update removes and destroys
 * it. advance ends the effect once the duration exceeds time.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

public class ReviveEffect extends Effect
{
    public static final int TYPE_ID = IdGenerator.next();
    public float speedBonus;
    public float rateBonus;
    public float healPerTick;
    private Entity reviveEffect;

    public ReviveEffect()
    {
        priority = TYPE_ID;
    }

    private void clearEffect()
    {
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
        EventChannels.componentListMapper.get(entity).remove(reviveEffect);
        // This relies on render having set reviveEffect earlier.
        reviveEffect.destroy();
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
        duration = 0.0f;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        clearEffect();
        duration = 0.0f;
        reviveEffect = ActorFactory.createSimpleSprite(engine, -1000.0f, -1000.0f, "buff_revive", 32, 32, 34);
        EventChannels.componentListMapper.get(entity).add(reviveEffect);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        PlayerState hero = CacheRegistry.heroCache.get(entity);
        hero.bonusAttack += rateBonus;
        hero.bonusSpeed += healPerTick;
        // The attack and speed bonuses are added in full per call, while defense is scaled by
        // delta, e.g. speedBonus 10 at delta 0.02 adds 0.2.
        hero.bonusDefense += speedBonus * delta;
        return duration > time;
    }

    @Override
    public void reset()
    {
        super.reset();
        clearEffect();
    }
}
