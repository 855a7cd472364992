/*
 * Moves the entity from where it stood at start toward its CameraController's target, either a
 * tracked entity's current position or the fixed targetX/targetY, over duration seconds with
 * optional easing. Position is held in the Size component's width and height. A halted controller
 * or a removed target destroys the entity. Once progress reaches 1 a PairEvent carrying damage and
 * knockback is dispatched with the entity and its target.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.CameraController;
import app.component.Size;
import app.event.PairEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;

/** Projectile that interpolates toward its current target and dispatches a pair event on arrival. */
public class HomingSkill extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float duration;
    public float knockback;
    public long damage;
    public int eventId;
    public Interpolation easing;

    private float elapsed;
    private float startX, startY;
    /**
     * Cached in onStart and written every frame, so onStart must run before onRun.
     */
    private Size transformCmp;

    public HomingSkill() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
        elapsed = 0f;
        transformCmp = EventChannels.sizeMapper.get(entity);
        startX = transformCmp.width;
        startY = transformCmp.height;
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity entity, float delta) {
        elapsed += delta;
        CameraController camera = EventChannels.cameraControllerMapper.get(entity);
        // A halted controller cancels the projectile outright.
        if (camera.halted) {
            entity.destroy();
            return;
        }

        Entity cameraTarget = camera.target;
        float destX, destY;
        if (cameraTarget != null) {
            // A target id of -1 marks an entity already removed, so the projectile is discarded
            // instead of homing on stale data.
            if (cameraTarget.id == -1) {
                entity.destroy();
                return;
            }
            Size targetTransform = EventChannels.sizeMapper.get(cameraTarget);
            destX = targetTransform.width;
            destY = targetTransform.height;
        } else {
            destX = camera.targetX;
            destY = camera.targetY;
        }

        // The destination is re-read every frame, so a moving target is followed; e.g. at progress
        // 0.5 with no easing the entity sits midway between its start and the target's current
        // spot.
        float progress = elapsed / duration;
        if (progress < 1) {
            if (easing != null) {
                progress = easing.apply(progress);
            }
            transformCmp.width = startX + (destX - startX) * progress;
            transformCmp.height = startY + (destY - startY) * progress;
            return;
        }

        PairEvent event = PairEvent.obtain(eventId);
        event.first = entity;
        event.second = camera.target;
        event.arg1 = damage;
        event.argf1 = knockback;
        engine.getSystem(EventDispatchSystem.class).dispatch(event);
    }
}
