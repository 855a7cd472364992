/*
 * An attached skill that shows a 100x33 "sword_taiji2" sprite with a disabled Light and an
 * EmptyState, kept sized to the hero by AttachedSkill. It never ends by itself, because
 * updateEffect always returns false, and apply ignores repeat applications.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.state.EmptyState;
import app.component.Light;
import ecs.Engine;
import ecs.Entity;

public class TaijiSwordSkill extends AttachedSkill {
    public static final int typeId = IdGenerator.next();

    public TaijiSwordSkill() {
        priority = typeId;
    }

    @Override
    public Entity createEffect(Engine engine, Entity attacker) {
        Entity fx = ActorFactory.createSimpleSprite(engine, -1000, -1000, "sword_taiji2", 100, 33, 34);

        Light light = engine.obtain(Light.class);
        light.samples = 4;
        light.intensity = 2f;
        light.enabled = false;
        light.radius = 100000f;
        fx.add(light);

        fx.add(engine.obtain(EmptyState.class));

        return fx;
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {

    }

    @Override
    public boolean updateEffect(Engine engine, Entity attacker, float delta) {
        return false;
    }
}
