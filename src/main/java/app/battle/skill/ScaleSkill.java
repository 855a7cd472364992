/*
 * Grows the hero's skeleton by pulseAmount for time seconds while adding heal and crit bonuses on
 * each tick. advance ramps the root bone scale up over the first half second, holds it, then ramps
 * it down over the last half second. It also adds baseAttack*healRate to bonusRegen and shieldRate
 * to bonusCrit, and sets flag 1 when stackOnStart is true. update clears that flag under the same
 * condition and restores scale 1.
 */
package app.battle.skill;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import ecs.Engine;
import ecs.Entity;

public class ScaleSkill extends Effect{
    public static final int typeId = IdGenerator.next();
    public float shieldRate;
    public float healRate;
    public float pulseAmount;
    public boolean stackOnStart;

    public ScaleSkill() {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {
        PlayerState stateComponent = CacheRegistry.heroCache.get(entity);
        if (stackOnStart) {
            stateComponent.removeFlag(1);
        }

        RenderState renderState = CacheRegistry.keyCache.get(entity);
        Skeleton animation = renderState.animState;
        Bone transform = animation.getRootBone();
        transform.setScale(1f);
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {
        duration = 0;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {

        duration = 0;
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;

        float ringer = 0.5f;
        RenderState renderState = CacheRegistry.keyCache.get(entity);
        Skeleton animation = renderState.animState;
        // With pulseAmount 0.4 and time 3, duration 0.25 gives 1.2, duration 1.5 gives 1.4 and
        // duration 2.75 gives 1.2. The ramp-up is checked first, so it wins when time is under 1
        // and the two windows overlap.
        if (duration < ringer) {
            animation.getRootBone().setScale(1f + duration / ringer * pulseAmount);
        } else if (duration > time - ringer) {
            animation.getRootBone().setScale(1f + pulseAmount * ((time - duration) / ringer));
        } else {
            animation.getRootBone().setScale(1f + pulseAmount);
        }
        PlayerState stateComponent = CacheRegistry.heroCache.get(entity);
        if(stackOnStart) {
            stateComponent.addFlag(1);
        }
        // Recovery follows the base attack value times healRate each tick.
        stateComponent.bonusRegen += stateComponent.baseAttack.getValue() * healRate;

        // Like the regen bonus, the crit bonus is added on every tick without delta scaling.
        stateComponent.bonusCrit += shieldRate;

        return (duration > time);
    }
}
