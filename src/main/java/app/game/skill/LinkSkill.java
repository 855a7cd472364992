/*
 * Ties a stat boost to another entity's life. onStart adds health to both the maximum and the
 * current health. While leader lives, onRun adds attack to the hero state every frame. On the
 * first frame leader is found dead, onRun removes the maximum bonus, clamps current health and
 * calls execute.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.component.Health;
import app.systems.SkillContext;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

/**
 * Life link: the caster holds a link to the leader and, while the leader lives, carries health
 * extra health (on top of its maximum) and attack extra attack every frame. The link ends when
 * the leader is gone; the borrowed health goes with it.
 */
public class LinkSkill extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public Entity leader;
    public long health;
    public long attack;

    public LinkSkill() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        Health hp = EventChannels.healthMapper.get(entity);
        // Both values rise, so the link also heals by the amount it raises the cap.
        hp.max += health;
        hp.current += health;
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        if (!GameHelper.isAlive(leader)) {
            Health hp = EventChannels.healthMapper.get(entity);
            // Example: max 1000, current 900, health 300 gives 1300/1200 while linked. When the
            // leader dies, max returns to 1000 and current is clamped from 1200 to 1000. A current
            // of 500 would stay 500.
            hp.max -= health;
            hp.current = Math.min(hp.current, hp.max);
            execute(engine, context, entity, delta);
            return;
        }
        // When no hero state is found, only the health part of the link applies.
        PlayerState state = CacheRegistry.heroCache.getSafe(entity);
        if (state != null) {
            // Bonuses are cleared every frame, so the linked attack is added again each time.
            state.bonusAttack += attack;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Clears the leader so a pooled instance keeps no entity reference.
        leader = null;
    }
}
