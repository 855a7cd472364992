/*
 * Raises the bonusBlock of every entity in CacheRegistry.defender by bonus on each onRun call;
 * onStart does nothing, so the first run needs no setup.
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

public class DefenseAura extends ActionBase {
    public static final int typeId = IdGenerator.next();
    public float bonus;

    public DefenseAura() { this.id = typeId; }

    @Override protected void onStart(Engine engine, SkillContext context, Entity self, float deltaTime) {}

    @Override
    public void onRun(Engine engine, SkillContext context, Entity self, float deltaTime) {
        EntityBag<Entity> heroes = CacheRegistry.defender;
        int count = heroes.size();
        for (int index = 0; index < count; index++) {
            Entity hero = heroes.get(index);
            // Each call adds on top of the last, so three calls with bonus 5 raise bonusBlock by
            // 15.
            PlayerState state = CacheRegistry.heroCache.get(hero);
            state.bonusBlock += bonus;
        }
    }
}
