/*
 * Timed buff that adds speedBonus to the heroCache entry's bonusSpeed on each advance, unscaled by
 * delta, and shows a "buff_add_speed" icon. render zeroes duration and attaches the icon at
 * (-1000, -1000) to the host's component list. update detaches and destroys it, so render must
 * come first. advance returns true once duration reaches duration2, not time.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import com.kusoman.game.core.EventChannels;

public class SpeedBuff extends Effect {
    public static final int typeId = IdGenerator.next();
    public float speedBonus;
    public float duration2;
    private Entity effect;

    public SpeedBuff() {
        priority = typeId;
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
        effect = ActorFactory.createSimpleSprite(engine, -1000, -1000, "buff_add_speed", 32, 32, 34);
        EventChannels.componentListMapper.get(entity).add(effect);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        this.duration += delta;
        // Entities without a heroCache entry still count down but gain nothing.
        PlayerState info = CacheRegistry.heroCache.getSafe(entity);
        if (info != null) {
            info.bonusSpeed += speedBonus;
        }
        return this.duration >= duration2;
    }
}
