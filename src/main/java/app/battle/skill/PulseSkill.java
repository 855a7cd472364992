/*
 * Enlarges the hero's skeleton, flashes it red and feeds it energy while active. render sets the
 * root bone's scale to 2. advance eases the scale between 1 and 2, pulses the green and blue
 * channels and adds energyGain to the character's energy on every tick. update puts the scale and
 * color back to 1.
 */
package app.battle.skill;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.CharacterComponent;
import app.battle.state.RenderState;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class PulseSkill extends Effect {
    public static final int typeId = IdGenerator.next();
    public long energyGain;

    public PulseSkill() {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {
        RenderState renderState = CacheRegistry.keyCache.get(entity);
        Skeleton animation = renderState.animState;
        Bone transform = animation.getRootBone();
        transform.setScale(1f);

        Color color = animation.getColor();

        color.r = 1f;
        color.g = 1f;
        color.b = 1f;
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {
        duration = 0;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        RenderState renderState = CacheRegistry.keyCache.get(entity);
        Skeleton animation = renderState.animState;
        Bone transform = animation.getRootBone();
        transform.setScale(2f);
        duration = 0;
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;
        float it = 1f;
        float scale = 2f;
        // The scale eases up over the first second and down over the last, and holds at 2 in
        // between. With time 5, duration 0.5 gives 1 + pow2Out(0.5) = 1.75, and duration 4.5 gives
        // 1 + pow2In(0.5) = 1.25. The ramp-up is checked first, so it wins when time is under 2.
        if (duration < it) {
            scale = 1f + Interpolation.pow2Out.apply(duration / it);
        } else if (duration + it > time) {
            scale = 1f + Interpolation.pow2In.apply((time - duration) / it);
        }
        RenderState renderState = CacheRegistry.keyCache.get(entity);
        Skeleton animation = renderState.animState;
        Bone transform = animation.getRootBone();
        transform.setScale(scale);

        float ice = 12.566371f;
        // Green and blue follow |cos| of a scaled duration while red stays at 1, so the hero
        // swings between its normal color and pure red.
        float color = Math.abs(MathUtils.cos(duration * ice));
        Color c = animation.getColor();

        c.r = 1f;
        c.g = color;
        c.b = color;

        CharacterComponent stateComponent = CacheRegistry.coinCache.get(entity);
        // energyGain is added once per tick and not scaled by delta, so the total depends on the
        // tick count.
        stateComponent.energy += energyGain;

        return duration > time;
    }
}
