/*
 * A timed buff shown as a 32x32 "fx_rage" sprite in the entity's component list. Each advance adds
 * driftX to bonusRegen, driftY to bonusSpeed and spinRate*delta to bonusDefense. render restarts
 * the timer and creates the sprite, update detaches and destroys it, and completion is reported
 * once duration passes time.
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

public class RageSkill extends Effect {
    public static final int typeId = IdGenerator.next();
    private Entity rageFx;
    public float spinRate;
    public float driftX;
    public float driftY;

    public RageSkill() {
        priority = typeId;
    }

    private void releaseFx() {
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {
        EventChannels.componentListMapper.get(entity).remove(this.rageFx);
        rageFx.destroy();
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {
        duration = 0;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        releaseFx();
        duration = 0;

        rageFx = ActorFactory.createSimpleSprite(engine, -1000, -1000, "fx_rage", 32, 32, 34);
        EventChannels.componentListMapper.get(entity).add(rageFx);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;
        PlayerState stateComponent = CacheRegistry.heroCache.get(entity);
        stateComponent.bonusRegen += driftX;
        stateComponent.bonusSpeed += driftY;
        // Only the defense bonus is scaled by delta, so it works as a per-second rate: spinRate 10
        // adds 10 over one second of ticks at any frame rate. The other two bonuses depend on the
        // tick count.
        stateComponent.bonusDefense += spinRate * delta;

        return duration > time;
    }

    @Override
    public void reset() {
        super.reset();
        releaseFx();
    }
}
