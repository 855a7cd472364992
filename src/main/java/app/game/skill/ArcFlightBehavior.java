package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.CameraController;
import app.component.Size;
import app.component.SpriteConfig;
import ecs.Engine;
import ecs.Entity;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;

/**
 * Represents an arc flight behavior for an entity.
 * This behavior is responsible for simulating an arcing flight motion
 * of an entity toward a target entity.
 * Handles scaling transitions, trajectory motion, and rotation updates
 * to create a dynamic flight effect.
 */
public class ArcFlightBehavior extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float duration;
    public long sourceId;
    public float angleOffset;

    public float offsetX;
    public float offsetY;

    private float lastX;
    private float lastY;
    private float elapsed;
    private Vector2 delta = new Vector2();

    public ArcFlightBehavior(){
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity owner, float dt) {
        elapsed = 0;
        // The flight starts from the fixed offsetX/offsetY point, not from the owner's current
        // position.
        lastX = offsetX;
        lastY = offsetY;
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity owner, float dt) {
        CameraController camera = EventChannels.cameraControllerMapper.get(owner);
        Entity target = camera.target;

        // Losing the target removes the projectile without sending the hit event.
        if (target == null || target.id == -1){
            owner.destroy();
            return;
        }

        elapsed += dt;
        float t = elapsed / duration; // normalized time [0..1+]
        // pow2In starts slow and speeds up, so the sine arc's peak comes after half the duration.
        float alpha = Interpolation.pow2In.apply(t); // smooth acceleration

        Size tpos = EventChannels.sizeMapper.get(target);
        Size pos = EventChannels.sizeMapper.get(owner);

        if (t < 1f) {
            SpriteConfig sprite = EventChannels.spriteConfigMapper.get(owner);

            // Over the first 30% of the flight the sprite grows from 0.3 to full scale, e.g. t
            // 0.15 gives 0.65.
            if (t < 0.3f) {
                float s = 0.3f + 0.7f * (t / 0.3f);
                sprite.scaleX = sprite.scaleY = s;
            }
            else {
                sprite.scaleX = sprite.scaleY = 1;
            }

            // Interpolate from the start point toward the target, lifted by a sine arc
            float baseX = offsetX  + (tpos.width  - offsetX)  * alpha;
            float baseY = offsetY + (tpos.height - offsetY) * alpha;

            float arcHeight = 100f; // how high the bullet arcs
            float arc = MathUtils.sin(alpha * MathUtils.PI) * arcHeight;

            pos.width  = baseX;
            pos.height = baseY + arc;

            // Track delta for rotation
            delta.set(pos.width, pos.height);
            delta.sub(lastX, lastY);

            sprite.rotation = delta.angle() + angleOffset;

            lastX = pos.width;
            lastY = pos.height;
        } else {
            // The owner is removed before the hit event is queued; enqueue defers the event
            // instead of handling it immediately.
            owner.destroy();

            MessageEvent de = MessageEvent.obtain(4);
            de.setObjects(owner, target, sourceId, 2);
            engine.getSystem(EventDispatchSystem.class).enqueue(de);
        }
    }
}
