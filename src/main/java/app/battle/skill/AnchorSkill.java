/*
 * An attached skill that creates no visual of its own: createEffect hands back whatever entity was
 * placed in anchor. AttachedSkill then adopts it as anchorFx and resizes it each tick, and
 * updateEffect always returns false.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import ecs.Engine;
import ecs.Entity;

public class AnchorSkill extends AttachedSkill{
    public static final int typeId = IdGenerator.next();
    public Entity anchor;

    public AnchorSkill() {
        priority = typeId;
    }

    @Override
    public Entity createEffect(Engine engine, Entity attacker) {
        // anchor must be set before render runs; if it is null, nothing is tracked.
        return  anchor;
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {
        duration = 0;
    }

    @Override
    public boolean updateEffect(Engine engine, Entity entity, float delta) {
        return false;
    }


}
