/*
 * Advances the cooldown of every entity in CacheRegistry.defender on each onRun call by a per-hero
 * step times scale; onStart does nothing.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.systems.SkillContext;

public class TimeScaleAura extends ActionBase {
    public static final int typeId = IdGenerator.next();
    public float scale;

    public TimeScaleAura() { this.id = typeId; }

    @Override protected void onStart(Engine engine, SkillContext context, Entity self, float deltaTime) {}

    @Override
    public void onRun(Engine engine, SkillContext context, Entity self, float deltaTime) {
        // The defender bag is read again on each call, so heroes added or removed between calls
        // are picked up.
        EntityBag<Entity> heroes = CacheRegistry.defender;
        int count = heroes.size();
        for (int index = 0; index < count; index++) {
            Entity hero = heroes.get(index);
            PlayerState state = CacheRegistry.heroCache.get(hero);
            // An equipped hero uses equipInfo.cooldown, so sourceAttack is only read for heroes
            // without equipment.
            float step = state.hasEquip() ? state.equipInfo.cooldown : state.sourceAttack.chance;
            // With a step of 0.5 and scale 2, each call adds 1.0 to cooldown; a scale of 0 leaves
            // it unchanged.
            state.cooldown += step * scale;
        }
    }
}
