/*
 * A timed status that shows the effectName sprite on the entity and keeps flag 1 set on the hero's
 * PlayerState while it is active. render creates and attaches the sprite. advance sets the flag on
 * every tick and clears it on the tick where duration passes time. update detaches and destroys
 * the sprite.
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

public class EffectSkill extends Effect {
    public static final int typeId = IdGenerator.next();
    public String effectName;
    private Entity fx;

    public EffectSkill() {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {
        EventChannels.componentListMapper.get(entity).remove(this.fx);
        fx.destroy();
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {
        // The incoming effect must be an EffectSkill, or the cast throws. A repeat application
        // restarts the timer and keeps the longer of the two times; for example, 5 running and 8
        // incoming gives 8.
        EffectSkill skill = (EffectSkill) incomingEffect;
        duration = 0;
        time = Math.max(time, skill.time);
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        duration = 0;

        fx = ActorFactory.createSimpleSprite(engine, -1000, -1000, effectName, 32, 32, 34);
        EventChannels.componentListMapper.get(entity).add(fx);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;
        PlayerState stateComponent = CacheRegistry.heroCache.get(entity);
        stateComponent.addFlag(1);
        if (duration > time) {
            stateComponent.removeFlag(1);
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
    }
}
