/*
 * Orbit skill that adds the talent's first integer parameter divided by 100 to block; for example,
 * 25 gives 0.25. A heroCache entry gets it in bonusBlock; otherwise it goes to blockBonus on the
 * coinCache entry, which must then exist. Because applyEffect returns false, advance never reports
 * completion.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.CharacterComponent;
import app.battle.state.PlayerState;

public class OrbitDamageBoost extends OrbitSkill {
    public static final int typeId = IdGenerator.next();

    public OrbitDamageBoost() {
        priority = typeId;
    }

    @Override
    public boolean applyEffect(Engine engine, Entity entity, float delta) {
        PlayerState info = CacheRegistry.heroCache.getSafe(entity);
        if (info != null) {
            info.bonusBlock += icon.getParami1() / 100f;
        } else {
            CharacterComponent info2 = CacheRegistry.coinCache.get(entity);
            info2.blockBonus += icon.getParami1() / 100f;
        }
        return false;
    }
}
