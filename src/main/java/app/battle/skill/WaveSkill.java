/*
 * Makes the hero pulse and bob with rising speed and size, then pushes a threshold action onto its
 * state stack when done. render resets duration, speed and pulseAmount. Each advance scales delta
 * by a speed that itself grows by delta, so duration runs faster and faster. The root bone is then
 * scaled and moved vertically by sine waves of that faster duration.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.component.StateStack;
import ecs.Engine;
import ecs.Entity;
import app.game.skill.EntityFactory;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

public class WaveSkill extends Effect {
    public static final int typeId = IdGenerator.next();
    private float speed;
    private float pulseAmount;

    public WaveSkill() {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {

    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        duration = 0;
        speed = 1f;
        pulseAmount = 0.1f;
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        // Duration grows by speed*delta before speed itself grows. After one real second, speed is
        // about 2 and duration about 1.5, so the skill ends sooner in real time than time alone
        // suggests.
        duration += speed * delta;
        speed += delta;
        pulseAmount += delta * 0.15f;
        
        RenderState renderState = CacheRegistry.keyCache.get(entity);
        if (renderState != null && renderState.animState != null) {
            float baseFrequency = 3f;
            // The scale peaks six times per unit of duration, and pulseAmount rises by 0.15 per
            // real second from 0.1. The vertical offset swings between -40 and 40, six cycles per
            // unit of duration.
            float pulseScale = 1f + Math.abs(MathUtils.sin(MathUtils.PI2 * duration * baseFrequency)) * pulseAmount;
            
            float verticalFrequency = 6f;
            float verticalOffset = MathUtils.sin(MathUtils.PI2 * duration * verticalFrequency) * 40;
            
            renderState.animState.getRootBone().setScale(pulseScale);
            renderState.animState.getRootBone().setY(verticalOffset);
        }

        // The skill finishes even without a StateStack; the follow-up action is pushed only when
        // one exists.
        if (duration > time) {
            StateStack stateStack = EventChannels.stateStackMapper.get(entity);
            if (stateStack != null) {
                stateStack.push(EntityFactory.obtainThresholdAction(2f));
            }
            return true;
        }

        return false;
    }
}
