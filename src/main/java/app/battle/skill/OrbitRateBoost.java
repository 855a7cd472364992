/*
 * Orbit skill that raises attack by a percentage of a base value, the percentage being the
 * talent's first integer parameter over 100. For a heroCache entry the base is the first non-null
 * of sourceAttack.goldValue, moveAction.damage and skillInfo.dmg. Otherwise the coinCache entry's
 * stats.attack feeds attackBonus. Every path returns false, so the skill never reports completion.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.CharacterComponent;
import app.battle.state.PlayerState;

public class OrbitRateBoost extends OrbitSkill {
    public static final int typeId = IdGenerator.next();

    public OrbitRateBoost() {
        priority = typeId;
    }

    @Override
    public boolean applyEffect(Engine engine, Entity entity, float delta) {
        PlayerState info = CacheRegistry.heroCache.getSafe(entity);
        if (info != null) {
            // Example: a goldValue of 200 with parameter 10 adds 20 to bonusAttack.
            if (info.sourceAttack != null)
                info.bonusAttack += info.sourceAttack.goldValue * icon.getParami1() / 100f;
            else if (info.moveAction != null)
                info.bonusAttack += info.moveAction.damage * icon.getParami1() / 100f;
            else if(info.skillInfo != null)
                info.bonusAttack += info.skillInfo.dmg * icon.getParami1() / 100f;
            else {
                return false;
            }
        } else {
            CharacterComponent info2 = CacheRegistry.coinCache.get(entity);
            info2.attackBonus += info2.stats.attack * icon.getParami1() / 100f;
        }
        return false;
    }
}
