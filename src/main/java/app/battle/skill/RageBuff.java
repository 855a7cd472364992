/*
 * Timed buff that raises the heroCache entry's bonusDefense by rageRate per unit of delta while
 * active, and shows an "fx_rage" icon. render zeroes duration and attaches the icon at (-1000,
 * -1000) to the host's component list. update detaches and destroys it, so render must come first.
 * advance measures against duration3 rather than time and returns true once duration reaches it.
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

public class RageBuff extends Effect {
    public static final int typeId = IdGenerator.next();
    public float rageRate;
    public float duration3;
    private Entity effect;

    public RageBuff() {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {
        EventChannels.componentListMapper.get(entity).remove(effect);
        effect.destroy();;
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect target) {
        duration = 0;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        duration = 0;
        effect = ActorFactory.createSimpleSprite(engine, -1000, -1000, "fx_rage", 32, 32, 34);
        EventChannels.componentListMapper.get(entity).add(effect);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        this.duration += delta;
        PlayerState info = CacheRegistry.heroCache.getSafe(entity);
        if (info != null) {
            // Scaled by delta: a rageRate of 2 over a tick of 0.5 adds 1.
            info.bonusDefense += rageRate * delta;
        }
        return this.duration >= duration3;
    }
}
