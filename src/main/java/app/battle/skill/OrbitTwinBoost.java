/*
 * Orbit skill that raises crit chance by the talent's first integer parameter over 1000 and crit
 * damage by the second over 100; for example, parameters 50 and 20 add 0.05 and 0.2. A heroCache
 * entry gets bonusCrit and bonusCritDamage. Otherwise the coinCache entry, which must then exist,
 * gets critChance and critDamage. The skill never reports completion.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.CharacterComponent;
import app.battle.state.PlayerState;

public class OrbitTwinBoost extends OrbitSkill {
    public static final int typeId = IdGenerator.next();

    public OrbitTwinBoost() {
        priority = typeId;
    }

    @Override
    public boolean applyEffect(Engine engine, Entity entity, float delta) {
        PlayerState info = CacheRegistry.heroCache.getSafe(entity);
        if (info != null) {
            info.bonusCrit += icon.getParami1() / 1000f;
            info.bonusCritDamage += icon.getParami2() / 100f;
        } else {
            CharacterComponent info2 = CacheRegistry.coinCache.get(entity);
            info2.critChance += icon.getParami1() / 1000f;
            info2.critDamage += icon.getParami2() / 100f;
        }
        return false;
    }
}
