/*
 * A timed buff shown as a 32x32 "buff_bozang" sprite held in the entity's component list. render
 * restarts the timer and creates the sprite, and update detaches and destroys it. advance blinks
 * the sprite during the final three seconds and reports completion at duration >= time.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.component.SpriteConfig;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

public class BozangSkill extends Effect {
    public static final int typeId = IdGenerator.next();
    private Entity fx;


    public BozangSkill() {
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
        duration = 0;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        duration = 0;

        fx = ActorFactory.createSimpleSprite(engine, -1000, -1000, "buff_bozang", 32, 32, 34);
        EventChannels.componentListMapper.get(entity).add(fx);
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;

        // Blink the effect during the last three seconds
        float defDur = 3f;
        // Blinking starts once fewer than defDur seconds remain; with time 10 it starts just after
        // duration 7. From there till runs from 0 down to -3. Because |sin(PI*till)| repeats every
        // 1, alpha swings between 0.2 and 1.0 once per second. The id check skips the blink once
        // the sprite entity's id is -1.
        if (duration + defDur > this.time && fx != null && fx.id != -1) {
            float till = time - duration - defDur;
            float pis = MathUtils.PI * till;
            SpriteConfig stateComponent = EventChannels.spriteConfigMapper.get(fx);
            float p = 0.2f + 0.8f * Math.abs(MathUtils.sin(pis));
            stateComponent.alpha = p;
        }
        // This uses >=, unlike the strict > in RageSkill or AddDamageSkill, so the buff ends on
        // the tick where duration reaches time exactly.
        return duration >= time;
    }

    @Override
    public void reset() {
        super.reset();
        releaseFx();
    }
}
