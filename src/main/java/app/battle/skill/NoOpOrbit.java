/*
 * Orbit skill whose applyEffect changes nothing and returns false, so only the icon motion
 * inherited from OrbitSkill remains.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.IdGenerator;

public class NoOpOrbit extends OrbitSkill {
    public static final int typeId = IdGenerator.next();


    public NoOpOrbit() {
        priority = typeId;
    }

    @Override
    public boolean applyEffect(Engine engine, Entity entity, float delta) {
        return false;
    }
}
