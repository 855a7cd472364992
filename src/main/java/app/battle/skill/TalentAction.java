/*
 * An OrbitSkill whose effect step, on every tick, adds the icon's parami1 divided by 100 to
 * bonusRegen (25 adds 0.25) and always returns false.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;

/**
 * Talent orbit that adds param1 percent to recovery each tick.
 */
public class TalentAction extends OrbitSkill {
    public static final int typeId = IdGenerator.next();

    public TalentAction() {
        priority = typeId;
    }

    @Override
    public boolean applyEffect(Engine engine, Entity entity, float delta) {
        PlayerState info = CacheRegistry.heroCache.getSafe(entity);
        if (info != null) {
            // The 100f makes this a float division, so parami1 5 gives 0.05 instead of 0.
            info.bonusRegen += icon.getParami1() / 100f;
        }
        return false;
    }
}
