/*
 * Plays one animation and hands `Size` nothing. After `duration` seconds it runs the optional
 * `onFinish` callback and then calls execute. reset also runs a pending callback, so one that has
 * not fired yet still fires once when the action is reset early. The field is nulled after each
 * run, so the callback never runs twice.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;

/** CallbackAction.java - Plays animation then runs callback */
public class CallbackAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /**
     * Run at most once, and only if it is still set; it is cleared after the call.
     */
    public Runnable onFinish;
    public float duration;
    public float speed;
    public String animation;
    private float elapsed;

    public CallbackAction() { this.id = typeId; }

    @Override protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        GameHelper.playAnimLoop(self, animation, false, true, speed);

        if (CacheRegistry.heroCache.has(self)) {
            // The offset is set to the duration value itself, and only for entities found in the
            // hero cache.
            CacheRegistry.heroCache.get(self).setOffsetY(duration);
        }

        elapsed = 0;
    }

    @Override public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed += dt;
        if (elapsed >= duration) {
            if (onFinish != null) { onFinish.run(); onFinish = null; }
            // On a frame where elapsed reaches duration, the callback runs before execute.
            this.execute(engine, ctx, self, dt);
        }
    }

    @Override public void reset() {
        super.reset();
        // The callback fires after super.reset, so it also runs for an action stopped before its
        // duration ran out.
        if (onFinish != null) { onFinish.run(); onFinish = null; }
    }
}
