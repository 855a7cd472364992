/*
 * Each frame it runs, this action adds xSpeed to the bonusHit of every entity in
 * CacheRegistry.defender. The amount is not scaled by delta, so the total grows with the number of
 * frames rather than with elapsed time; for example, 60 runs with xSpeed 2 add 120.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.systems.SkillContext;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;

public class KnockbackAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float xSpeed;

    public KnockbackAction() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        EntityBag<Entity> defenders = CacheRegistry.defender;
        for (int i = 0, count = defenders.size(); i < count; i++) {
            Entity target = defenders.get(i);
            PlayerState state = CacheRegistry.heroCache.get(target);
            state.bonusHit += xSpeed;
        }
    }
}
