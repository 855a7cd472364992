/*
 * Checks how HealthSystem charges elapsed time to Capacity limits. It keeps a limit unchanged
 * until the smallest one runs out, then subtracts the time from every survivor and drops any
 * entity whose limit is exhausted.
 */
package app.systems;

import static org.junit.Assert.assertEquals;

import app.component.Capacity;

import com.kusoman.game.core.EventChannels;

import ecs.Engine;
import ecs.Entity;

import org.junit.Test;

public class HealthSystemTest {

    @Test
    public void timeIsChargedWhenTheSmallestLimitRunsOutAndEmptyEntitiesAreDropped() {
        Engine engine = new Engine();
        EventChannels.registerChannels(engine);
        engine.addSystem(new HealthSystem());
        engine.initialize();
        Entity shortLived = withLimit(engine, 1);
        Entity longLived = withLimit(engine, 3);

        // After 0.5 s the smallest limit (1) has not run out, so both limits stay unchanged.
        engine.update(0.5f);
        engine.process();
        assertEquals(1, EventChannels.capacityMapper.get(shortLived).limit, 0);
        assertEquals(3, EventChannels.capacityMapper.get(longLived).limit, 0);

        engine.update(0.75f);
        engine.process();
        // After 1.25 s in total the limit of 1 has run out and the entity is removed, which leaves
        // its id at -1; the other limit is charged the full time, 3 - 1.25 = 1.75.
        assertEquals(-1, shortLived.id);
        assertEquals(1.75f, EventChannels.capacityMapper.get(longLived).limit, 0);
    }

    @Test
    public void anEntityThatJoinsLateIsNotChargedForTheTimeBeforeIt() {
        Engine engine = new Engine();
        EventChannels.registerChannels(engine);
        engine.addSystem(new HealthSystem());
        engine.initialize();
        Entity first = withLimit(engine, 10);
        engine.update(9f);
        engine.process();

        // This entity joins after 9 s have passed, so only later steps count against it: 2 - 0.5 =
        // 1.5, then 1.5 - 1 = 0.5, while the first entity runs out after 10.5 s in total.
        Entity late = withLimit(engine, 2);
        engine.update(0.5f);
        engine.process();
        assertEquals(1.5f, EventChannels.capacityMapper.get(late).limit, 0);

        engine.update(1f);
        engine.process();
        assertEquals(-1, first.id);
        assertEquals(0.5f, EventChannels.capacityMapper.get(late).limit, 0);
    }

    private static Entity withLimit(Engine engine, float limit) {
        Entity entity = engine.createEntity();
        Capacity capacity = engine.obtain(Capacity.class);
        capacity.limit = limit;
        entity.add(capacity);
        entity.finish();
        return entity;
    }
}
