/*
 * Checks that MovementSystem advances each Triple position by the BoundingBox x and y (used as
 * velocity) times the step.
 */
package app.systems;

import static org.junit.Assert.assertEquals;

import app.component.BoundingBox;
import app.component.Triple;

import com.kusoman.game.core.EventChannels;

import ecs.Engine;
import ecs.Entity;

import org.junit.Test;

public class MovementSystemTest {

    @Test
    public void oneStepMovesEachEntityByItsVelocityTimesTheStep() {
        Engine engine = new Engine();
        EventChannels.registerChannels(engine);
        engine.addSystem(new MovementSystem());
        engine.initialize();

        Entity entity = engine.createEntity();
        Triple pos = engine.obtain(Triple.class);
        pos.x = 100;
        pos.y = 50;
        entity.add(pos);
        BoundingBox box = engine.obtain(BoundingBox.class);
        // With a 0.5 s step, x goes 100 + 60 × 0.5 = 130 and y goes 50 - 30 × 0.5 = 35.
        box.x = 60;
        box.y = -30;
        entity.add(box);
        entity.finish();

        engine.update(0.5f);
        engine.process();
        assertEquals(130, pos.x, 1e-4);
        assertEquals(35, pos.y, 1e-4);
    }
}
