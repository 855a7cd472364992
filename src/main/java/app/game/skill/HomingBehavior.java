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
 * Represents a homing behavior for entities in the game, allowing them to move towards a designated target
 * or position and dispatch an event once they are within range of it.
 */
public class HomingBehavior extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public int ownerType;

    private Vector2 velocity = new Vector2();

    public HomingBehavior(){
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity owner, float dt) {

    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity owner, float dt) {
        Triple move = EventChannels.tripleMapper.get(owner);
        CameraController camera = EventChannels.cameraControllerMapper.get(owner);

        // A halted controller removes the homing entity right away and zeroes its velocity first, so
        // it does not drift after removal.
        if (camera.halted)
        {
            move.zero();
            owner.destroy();
            return;
        }

        float targetX, targetY;

        // With a target set, that entity's position is followed; once its id is -1 the homer
        // removes itself instead of switching to the waypoint.
        Entity target = camera.target;
        if (target != null) {
            if (target.id == -1) {
                owner.destroy();
                return;
            }
            Size tpos = EventChannels.sizeMapper.get(target);
            targetX = tpos.width;
            targetY = tpos.height;
        } else {
            // waypoint fallback
            targetX = camera.targetX;
            targetY = camera.targetY;
        }

        Size pos = EventChannels.sizeMapper.get(owner);
        float curX = pos.width, curY = pos.height;

        // --- Homing Movement (Always) ---
        velocity.set(targetX, targetY)
                .sub(curX, curY)
                .nor()
                .scl(camera.maxSpeed);

        move.x = velocity.x;
        move.y = velocity.y;

        // --- Arrival check ---
        float dist2 = Vector2.dst2(targetX, targetY, curX, curY);

        // The event is dispatched on every frame the homer stays in range, since nothing here
        // removes the owner on arrival.
        if (dist2 < camera.maxDistance) {
            PairEvent de = PairEvent.obtain(ownerType);
            de.first = owner;
            de.second = camera.target; // could be null
            engine.getSystem(EventDispatchSystem.class).dispatch(de);
        }
    }
}
