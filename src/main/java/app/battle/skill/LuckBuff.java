/*
 * Timed buff with a "buff_luck" icon. render zeroes duration and creates the sprite at (-1000,
 * -1000). update detaches and destroys it, so it needs render to have run first. Each advance adds
 * bonusB, unscaled by delta, to the heroCache entry's bonusDodge and returns true once duration
 * reaches time.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import com.kusoman.game.core.EventChannels;

public class LuckBuff extends Effect {
    public static final int typeId = IdGenerator.next();
    public float luckBonus;
    public float bonusA;
    public float bonusB;
    /**
     * Icon sprite created by render and destroyed by update; it stays null until render runs.
     */
    Entity effect;

    public LuckBuff() {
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
        // The icon is registered on componentListMapper so that update can remove it later.
        effect = ActorFactory.createSimpleSprite(engine, -1000, -1000, "buff_luck", 32, 32, 34);
        EventChannels.componentListMapper.get(entity).add(effect);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;
        CacheRegistry.heroCache.get(entity).bonusDodge += bonusB;
        return duration >= time;
    }

    @Override
    public void reset() {
        super.reset();
        clearEffect();
    }
}
