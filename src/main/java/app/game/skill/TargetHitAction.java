/*
 * onStart only zeroes the clock. onRun first removes the owner if the target is gone, then waits
 * out delay. After that it moves the owner a fixed step each frame toward the target's x and the
 * lane's y, and queues a hit message once the owner is close enough. Size.width and Size.height
 * are used as x and y.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

/**
 * Waits delay seconds, then moves the owner at speed units per second toward the target, at the
 * height of the target's lane; on reaching it the target takes the damage and the owner is
 * removed. A target that is gone removes the owner at once.
 */
public class TargetHitAction extends ActionBase {
    public static final int typeId = IdGenerator.next();
    /** Distance at which the owner counts as arrived. */
    static final float HIT_DISTANCE = 20f;

    public Entity target;
    public int lane;
    public float delay;
    public float speed;
    public float damage;

    private float elapsed;

    public TargetHitAction() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed = 0f;
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        // Checked before the delay as well, so a target lost during the wait also ends the owner.
        if (!GameHelper.isAlive(target)) {
            self.destroy();
            return;
        }
        elapsed += dt;
        if (elapsed < delay) {
            return;
        }
        Size pos = EventChannels.sizeMapper.get(self);
        Size dest = EventChannels.sizeMapper.get(target);
        // The goal height comes from the lane, not from the target's own position.
        float destY = GameHelper.getLineOffset(lane);
        float dx = dest.width - pos.width;
        float dy = destY - pos.height;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        float step = speed * dt;
        // Using the larger of the two keeps a fast owner from overshooting. Example: speed 600 at
        // dt 1/60 gives step 10, and dist 15 hits because it is at most 20. Speed 3000 gives step
        // 50, and dist 40 hits at once instead of stepping past.
        if (dist <= Math.max(HIT_DISTANCE, step)) {
            MessageEvent hit = MessageEvent.obtain(4);
            // The float damage is truncated to long, so 12.9 becomes 12.
            hit.setObjects(self, target, (long) damage, 2);
            engine.getSystem(EventDispatchSystem.class).enqueue(hit);
            self.destroy();
            return;
        }
        // dist is above HIT_DISTANCE here, so the division never divides by zero. The owner moves
        // exactly speed × dt along the line to the goal.
        pos.width += dx / dist * step;
        pos.height += dy / dist * step;
    }

    @Override
    public void reset() {
        super.reset();
        // Drops the target so a pooled instance keeps no entity reference.
        target = null;
    }
}
