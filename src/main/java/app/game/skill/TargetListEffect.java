/*
 * Keeps every entity in targets frozen for lifetime seconds. Each frame it applies a new freeze
 * action, built from damage and hitDuration, to any target that lacks one. It destroys its owner
 * once elapsed exceeds lifetime.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.skill.EffectFactory;
import app.battle.skill.FreezeAction;
import app.battle.skill2.GameHelper;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.systems.SkillContext;

public class TargetListEffect
extends ActionBase {
    public static final int typeId = IdGenerator.next();
    public EntityBag<Entity> targets;
    public float lifetime;
    public float damage;
    public long hitDuration;
    public int kind;
    public int mode;
    private float elapsed;

    public TargetListEffect() {
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine ecs, SkillContext bs, Entity entity, float dt) {
        this.elapsed = 0.0f;
    }

    @Override
    public void onRun(Engine ecs, SkillContext bs, Entity entity, float dt) {
        this.elapsed += dt;
        int n = this.targets.size();
        int i = 0;
        while (i < n) {
            Entity target = this.targets.get(i);
            // Because of this check a target holds at most one freeze from here, and a target that
            // thaws early is frozen again on the next frame.
            if (!GameHelper.hasAction(target, FreezeAction.typeId)) {
                GameHelper.applyAction(ecs, target, EffectFactory.createFreezeAction(this.damage, this.hitDuration));
            }
            ++i;
        }
        if (this.elapsed > this.lifetime) {
            entity.destroy();
        }
    }
}
