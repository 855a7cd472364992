/*
 * Checks that an IntervalAction runs onUpdate only once its accumulated time reaches the interval,
 * carries the overshoot into the next interval, and stops running once it is marked finished.
 */
package app.timing;

import static org.junit.Assert.assertEquals;

import app.collections.EntityBag;

import ecs.Engine;
import ecs.Entity;
import ecs.Family;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IntervalActionTest {

    /**
     * The loop counter is a field so that the anonymous action can record which step it ran on.
     */
    private int step;

    @Test
    public void runsWhenItsIntervalHasPassedKeepingTheOvershootAndNotOnceFinished() {
        List<Integer> ranAt = new ArrayList<>();
        Engine engine = new Engine();
        IntervalAction half = new IntervalAction(Family.empty(), 0.5f) {
            @Override
            protected void onUpdate(EntityBag<Entity> items) {
                ranAt.add(step);
            }
        };
        engine.addSystem(half);
        engine.initialize();

        // Accumulated time with 0.375 s steps: 0.375 (no run), 0.75 (runs, keeps 0.25), 0.625
        // (runs, keeps 0.125), 0.5 (runs, keeps 0), 0.375 (no run), giving steps 2, 3 and 4.
        for (step = 1; step <= 5; step++) {
            engine.update(0.375f);
            engine.process();
        }
        assertEquals(List.of(2, 3, 4), ranAt);

        // After this call, steps 6 to 8 add no runs even though the accumulated time reaches the
        // interval again.
        half.setFinished(true);
        for (; step <= 8; step++) {
            engine.update(0.375f);
            engine.process();
        }
        assertEquals(3, ranAt.size());
    }
}
