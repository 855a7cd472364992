/*
 * Keeps an entity on the top monster layer, flipped, for duration seconds. About once a second, if
 * CacheRegistry.hole holds any entities, it plays the skill animation and clears them; the entity
 * is destroyed once elapsed passes duration.
 */
package app.battle;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.systems.SkillContext;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.util.UiUtils;

public class TopMonsterSkill extends ActionBase {
    public static final int STATE_TOP_MONSTER = IdGenerator.next();

    public float duration;
    private float elapsed;
    private float timer;

    public TopMonsterSkill() {
        id = STATE_TOP_MONSTER;
    }

    @Override
    protected void onStart(ecs.Engine engine, SkillContext sc, ecs.Entity e, float delta) {
        RenderState state = CacheRegistry.keyCache.get(e);
        elapsed = 0;
        // Both clocks restart, so a reused instance waits a full second before its first check.
        timer = 0;
        state.flipX = true;
        state.layer = RenderState.Layer.FIGHTLINE_TOP_MONSTER;
    }

    @Override
    public void onRun(ecs.Engine engine, SkillContext sc, ecs.Entity e, float dt2) {
        elapsed += dt2;
        timer += dt2;
        if (timer > 1.0f) {
            // Resetting to 0 drops the overshoot: with dt 0.3 the timer goes from 0.9 to 1.2,
            // fires, and the next check needs more than another full second.
            timer = 0;
            if (CacheRegistry.hole.size() > 0) {
                GameHelper.playAnimLoop(e, "skill", false, false, 2.0f);
                UiUtils.clearEntities(CacheRegistry.hole);
            }
        }
        // The test is strict, so with duration 5 the entity survives a frame where elapsed is
        // exactly 5.
        if (elapsed > duration) {
            e.destroy();
        }
    }
}
