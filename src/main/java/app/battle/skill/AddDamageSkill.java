/*
 * A timed buff that adds driftX to the hero's bonusRegen and driftY to bonusSpeed on every
 * advance, and shows a 32x32 "buff_add_dmg" sprite kept in the entity's component list. render
 * restarts the timer and creates the sprite. advance adds delta to duration and reports completion
 * once duration passes time. update detaches and destroys the sprite, so it relies on render
 * having set fx first.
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

public class AddDamageSkill extends Effect {
    public static final int typeId = IdGenerator.next();
    private Entity fx;
    public float driftX;
    public float driftY;

    public AddDamageSkill() {
        priority = typeId;
    }

    private void releaseFx() {
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {
        EventChannels.componentListMapper.get(entity).remove(this.fx);
        fx.destroy();
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {
        // A repeat application only restarts the timer; time and the drift values keep their
        // current values.
        duration = 0;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        releaseFx();
        duration = 0;

        fx = ActorFactory.createSimpleSprite(engine, -1000, -1000, "buff_add_dmg", 32, 32, 34);
        EventChannels.componentListMapper.get(entity).add(fx);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;
        PlayerState stateComponent = CacheRegistry.heroCache.get(entity);
        // Both bonuses are added once per call and are not scaled by delta, so their total depends
        // on how many ticks run.
        stateComponent.bonusRegen += driftX;
        stateComponent.bonusSpeed += driftY;

        return duration > time;
    }

    @Override
    public void reset() {
        super.reset();
        releaseFx();
    }
}
