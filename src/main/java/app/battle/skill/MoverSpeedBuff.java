/*
 * A timed effect that, on every tick, adds bonus to the offsetX of the entity's CameraController
 * when it has one, until duration passes time. Starting it or applying it again only restarts the
 * count, and ending it does nothing.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.component.CameraController;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

/**
 * Speeds up a unit that is steered by its CameraController: for time seconds its one-frame speed
 * bonus (offsetX, cleared after every step) gets bonus added again each tick.
 */
public class MoverSpeedBuff extends Effect {
    public static final int typeId = IdGenerator.next();

    public float bonus;

    public MoverSpeedBuff() {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incoming) {
        // Applying it again keeps this buff's own bonus and time and only restarts the count; the
        // values of the incoming effect are never read.
        duration = 0;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        duration = 0;
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;
        CameraController mover = EventChannels.cameraControllerMapper.getSafe(entity);
        if (mover != null) {
            mover.offsetX += bonus;
        }
        return duration > time;
    }
}
