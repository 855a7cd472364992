/*
 * Timed buff with an icon. render zeroes duration, creates a "buff_linkdmg" sprite at (-1000,
 * -1000) and adds it to the host's component list. update removes and destroys that sprite, so it
 * needs render to have run first. Each advance adds bonus, unscaled by delta, to the heroCache
 * entry's bonusRegen and returns true once duration reaches time.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import com.kusoman.game.core.EventChannels;

public class LinkDamageBuff extends Effect {
    public static final int typeId = IdGenerator.next();
    public float bonus;
    private Entity effect;

    public LinkDamageBuff() {
        priority = typeId;
    }

    private void clearEffect() {
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {
        EventChannels.componentListMapper.get(entity).remove(effect);
        effect.destroy();
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect target) {
        duration = 0;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        duration = 0;
        effect = ActorFactory.createSimpleSprite(engine, -1000, -1000, "buff_linkdmg", 32, 32, 34);
        EventChannels.componentListMapper.get(entity).add(effect);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;
        CacheRegistry.heroCache.get(entity).bonusRegen += bonus;
        return duration >= time;
    }

    @Override
    public void reset() {
        super.reset();
        clearEffect();
    }
}
