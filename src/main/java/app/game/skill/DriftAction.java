/*
 * Each frame it runs, this action raises the bonusDefense of every entity in
 * CacheRegistry.defender by ySpeed times delta. The rise is therefore per second, and it keeps
 * adding up for as long as the action stays active. The action keeps no state of its own, and its
 * start step does nothing.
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

public class DriftAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float ySpeed;

    public DriftAction() {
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
            state.bonusDefense += ySpeed * delta;
        }
    }
}
