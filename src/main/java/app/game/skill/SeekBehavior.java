package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.CameraController;
import app.component.Size;
import app.component.Triple;
import ecs.Engine;
import ecs.Entity;
import app.event.PairEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;

/**
 * Implements a seeking behavior for entities in a game. This behavior causes
 * an entity to move towards a specified target or location. Once it is within range
 * of its target, the behavior dispatches an event.
 *
 * The speed on each axis is chosen so that the target is reached within the remaining
 * duration, clamped by the speed and per-axis limits. It can handle both target entities
 * and specified waypoint positions.
 */
public class SeekBehavior extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public int damage;

    public SeekBehavior(){
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity owner, float dt) {

    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity owner, float dt) {
        Triple move = EventChannels.tripleMapper.get(owner);
        CameraController camera = EventChannels.cameraControllerMapper.get(owner);

        // Unlike HomingBehavior, a halted controller only pauses the seeker and keeps it alive,
        // without advancing elapsed.
        if (camera.halted)
        {
            move.zero();
            return;
        }

        camera.elapsed += dt;

        float targetX, targetY;

        Entity target = camera.target;
        if (target != null) {
            if (target.id == -1) {
                owner.destroy();
                return;
            }
            Size tpos = EventChannels.sizeMapper.get(target);
            if (tpos == null){
                owner.destroy();
                return;
            }

            targetX = tpos.width;
            targetY = tpos.height;
        } else {
            // waypoint fallback
            targetX = camera.targetX;
            targetY = camera.targetY;
        }

        Size pos = EventChannels.sizeMapper.get(owner);
        float curX = pos.width, curY = pos.height;

        // --- Arrival check ---
        float dist2 = Vector2.dst2(targetX, targetY, curX, curY);

        //Movement in four steps
        //1. Find how much time is left in the duration (never less than deadZone)
        float timeLeft = Math.max(camera.duration - camera.elapsed, camera.deadZone);

        //2. The speed needed to arrive in time, capped by the max speed plus the extra offset
        float forceMax = Math.max(0f, camera.maxSpeed + camera.offsetX);
        float vx = Math.min(Math.abs(targetX - curX) / timeLeft, forceMax);
        float vy = Math.min(Math.abs(targetY - curY) / timeLeft, forceMax);

        //3. We clamp each axis to its own limit
        float maX = Math.min(camera.maxAccelX, vx);
        float maY = Math.min(camera.maxAccelY, vy);

        //4. We set the movement correctly by multiplying the path direction(finXa, finY)
        float finXa = maX * Math.signum(targetX - curX);
        float finYa = maY * Math.signum(targetY - curY);

        move.x = finXa;
        move.y = finYa;
        camera.offsetX = 0;

        // The squared distance is measured before this frame's move is applied, and the event
        // repeats on every frame the seeker stays in range.
        if (dist2 < camera.maxDistance) {
            PairEvent de = PairEvent.obtain(damage);
            de.first = owner;
            de.second = camera.target; // could be null
            engine.getSystem(EventDispatchSystem.class).dispatch(de);
        }
    }
}
