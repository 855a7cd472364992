/*
 * Moves an entity along a quadratic curve whose end point is re-read every frame from the entity's
 * CameraController target, then reports the arrival through EventDispatchSystem. onStart fixes the
 * start point and clock. onRun checks the target, eases the time fraction and places the entity on
 * the curve. Once the flight time is used up, onRun fills a pooled PairEvent and calls execute.
 * Size.width and Size.height act as x and y.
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

/**
 * Flies the owner to the target of its camera controller on a curve: the path bends through a
 * control point offset from the start, so several projectiles sent together spread out. On arrival
 * it sends a pair event (owner, target, damage); the handler of that event removes the owner.
 */
public class InterpolateAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /** Flight time in seconds. */
    public float duration;
    /** Offset of the curve's control point from the start. */
    public float offsetX;
    public float offsetY;
    /**
     * Not used during flight; it is only carried to the arrival event as argf1.
     */
    public float knockback;
    /** Id of the pair event sent on arrival. */
    public int eventId;
    /**
     * Not used during flight; it is carried to the arrival event as arg1.
     */
    public long damage;
    /** Easing of the flight; linear when null. */
    public Interpolation easing;

    private float elapsed;
    private float startX;
    private float startY;

    public InterpolateAction() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity entity, float dt) {
        // Reset here so a reused instance restarts its flight from the new start point.
        elapsed = 0f;
        Size pos = EventChannels.sizeMapper.get(entity);
        startX = pos.width;
        startY = pos.height;
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity entity, float dt) {
        CameraController camera = EventChannels.cameraControllerMapper.get(entity);
        Entity target = camera.target;
        // A missing target, or one whose id is -1, counts as gone; the entity is destroyed and no
        // event is sent.
        if (target == null || target.id == -1) {
            entity.destroy();
            return;
        }
        elapsed += dt;
        Size pos = EventChannels.sizeMapper.get(entity);
        Size dest = EventChannels.sizeMapper.get(target);
        // Capped at 1, so a frame that runs past duration leaves the entity exactly on the target
        // point instead of beyond it.
        float t = Math.min(1f, elapsed / duration);
        if (easing != null) {
            t = easing.apply(t);
        }
        // Quadratic Bezier: start, start + offset, current target position.
        float cx = startX + offsetX;
        float cy = startY + offsetY;
        float u = 1f - t;
        // Example: start (0,0), offset (0,200), target (400,0), t 0.5 gives u 0.5. Then x = 0.25·0
        // + 0.5·0 + 0.25·400 = 100 and y = 0 + 0.5·200 + 0 = 100, so the path bulges toward the
        // control point.
        pos.width = u * u * startX + 2f * u * t * cx + t * t * dest.width;
        pos.height = u * u * startY + 2f * u * t * cy + t * t * dest.height;
        // On this frame t is 1, so the event goes out with the entity sitting on the target's
        // current position.
        if (elapsed >= duration) {
            PairEvent event = PairEvent.obtain(eventId);
            event.first = entity;
            event.second = target;
            event.arg1 = damage;
            event.argf1 = knockback;
            engine.getSystem(EventDispatchSystem.class).enqueue(event);
            execute(engine, ctx, entity, dt);
        }
    }
}
