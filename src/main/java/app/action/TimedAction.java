/*
 * Counts time from start; once duration is reached, runs onFinish once and destroys the updated
 * entity.
 */
package app.action;

import ecs.Engine;
import ecs.Entity;
import app.systems.SkillContext;

public class TimedAction extends ActionBase {
    public static final int typeId = IdGenerator.next();
    public Runnable onFinish;
    public float duration;
    public float elapsed;

    public TimedAction() {
        this.id = TimedAction.typeId;
    }


    @Override
    protected void onStart(Engine entity, SkillContext playerData, Entity player, float dt) {
        elapsed = 0f;
    }


    @Override
    public void onRun(Engine entity, SkillContext playerData, Entity player, float dt) {
        elapsed += dt;
        // Inclusive: duration 1 with dt 0.25 fires on the fourth update.
        if (elapsed >= duration) {
            if (onFinish != null) {
                onFinish.run();
                onFinish = null;
            }
            player.destroy();
        }
    }

    @Override
    public void reset() {
        super.reset();
        elapsed = 0f;
        // A callback still pending when the action is freed runs here, so it fires even if the
        // duration never elapsed.
        if (onFinish != null) {
            onFinish.run();
            onFinish = null;
        }
    }
}
