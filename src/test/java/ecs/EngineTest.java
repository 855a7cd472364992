/*
 * Tests the Engine's entity and system life cycle. An entity made with createEntity joins a system
 * only after finish, and only while its components match the system's family. Changes take effect
 * on the next process call. Disabled and destroyed entities leave their systems. Destroying a
 * parent also destroys the children in its EntityRegistry and clears tag indexes. Removed
 * components return to their pool reset. Systems run in the order they were added, and passive
 * systems are skipped. Each test builds an engine with the EventChannels mappers registered and a
 * MovementSystem added.
 */
package ecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.collections.EntityBag;
import app.component.BoundingBox;
import app.component.Capacity;
import app.component.EntityRegistry;
import app.component.Triple;
import app.index.TagIndex;
import app.sprite.SpriteSet.SpriteFrame;
import app.systems.ChildCleanupSystem;
import app.systems.MovementSystem;

import com.kusoman.game.core.EventChannels;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class EngineTest {

    private Engine engine;
    private MovementSystem movement;

    @Before
    public void world() {
        engine = new Engine();
        // The EventChannels mappers are bound to this engine here, so the tests can read
        // components through them.
        EventChannels.registerChannels(engine);
        movement = new MovementSystem();
        engine.addSystem(movement);
    }

    /**
     * Adds the components without finishing the entity, so each test decides when systems can see
     * it.
     */
    private Entity entityWith(ChapterListener... components) {
        Entity entity = engine.createEntity();
        for (ChapterListener component : components) {
            entity.add(component);
        }
        return entity;
    }

    @Test
    public void entityJoinsTheSystemsItMatchesOnceFinishedAndFollowsItsComponents() {
        engine.initialize();
        Entity entity = entityWith(engine.obtain(Triple.class));
        // The entity is not finished, so it stays out of every system even after process.
        engine.process();
        assertEquals(0, movement.getItems().size());

        entity.finish();
        engine.process();
        // The entity is finished but has only a Triple, and MovementSystem also needs a
        // BoundingBox, so it still does not match.
        assertEquals(0, movement.getItems().size());

        entity.add(engine.obtain(BoundingBox.class));
        engine.process();
        // Adding or removing a component changes system membership only when the next process call
        // runs.
        assertTrue(movement.getItems().contains(entity));

        entity.removeComponent(BoundingBox.class);
        engine.process();
        assertFalse(movement.getItems().contains(entity));
    }

    @Test
    public void disabledEntityLeavesItsSystemsButKeepsItsComponents() {
        engine.initialize();
        Triple pos = engine.obtain(Triple.class);
        Entity entity = entityWith(pos, engine.obtain(BoundingBox.class));
        entity.finish();
        engine.process();
        assertEquals(1, movement.getItems().size());

        entity.disable();
        engine.process();
        assertEquals(0, movement.getItems().size());
        // After disable the component can still be read through the mapper. Only system membership
        // is lost.
        assertSame(pos, EventChannels.tripleMapper.get(entity));
    }

    @Test
    public void destroyedEntityLeavesSystemsAndIndexesAndTakesItsChildren() {
        TagIndex tags = new TagIndex();
        engine.addSystem(tags);
        engine.addSystem(new ChildCleanupSystem());
        engine.initialize();

        Entity child = entityWith(engine.obtain(Triple.class), engine.obtain(BoundingBox.class));
        child.finish();
        EntityRegistry registry = engine.obtain(EntityRegistry.class);
        // The registry links a sprite frame to the child, and through this link the test expects
        // ChildCleanupSystem to destroy the child together with the parent.
        registry.put(new SpriteFrame(), child);
        Entity parent = entityWith(registry);
        parent.finish();
        engine.process();
        // The tag is linked after the first process, once the child is a finished, live entity.
        tags.link(child, "enemy");
        assertEquals(1, movement.getItems().size());

        parent.destroy();
        engine.process();
        // An id of -1 marks a destroyed entity. Both ids read -1 after a single process, so the
        // child went in the same step as the parent.
        assertEquals(-1, parent.id);
        assertEquals(-1, child.id);
        assertEquals(0, movement.getItems().size());
        assertEquals(0, tags.itemsForKey("enemy").size());
    }

    @Test
    public void componentsTakenOffGoBackToTheirPoolResetAndAreHandedOutAgain() {
        engine.initialize();
        Capacity first = engine.obtain(Capacity.class);
        first.limit = 3;
        Entity entity = entityWith(first);
        entity.finish();

        Capacity second = engine.obtain(Capacity.class);
        entity.add(second);
        // Adding a second Capacity replaces the first. The first goes back to its pool with limit
        // reset to 10, and the next obtain returns that same object.
        assertEquals(10, first.limit, 0);
        assertSame(first, engine.obtain(Capacity.class));

        second.limit = 3;
        entity.destroy();
        engine.process();
        // getSafe returns null once the destroyed entity's component has been returned to its
        // pool.
        assertNull(EventChannels.capacityMapper.getSafe(entity));
        assertEquals(10, second.limit, 0);
        assertSame(second, engine.obtain(Capacity.class));
    }

    @Test
    public void systemsRunEachStepInTheOrderAddedAndPassiveOnesOnlyWhenRunByTheScreen() {
        List<String> ran = new ArrayList<>();
        engine = new Engine();
        engine.addSystem(recorder("a", ran));
        // The true flag adds the system as passive. process skips it, and only a direct call to
        // its own process runs it, as the screen does for drawing.
        engine.addSystem(recorder("drawn", ran), true);
        engine.addSystem(recorder("b", ran));
        engine.initialize();

        engine.process();
        engine.process();
        assertEquals(List.of("a", "b", "a", "b"), ran);

        // getSystems keeps the order of addSystem, so index 1 is the passive recorder.
        engine.getSystems().get(1).process();
        assertEquals("drawn", ran.get(4));
    }

    private static Action recorder(String name, List<String> ran) {
        // Family.empty() matches any set of entities, so onUpdate runs on every process call even
        // when the world has no entities.
        return new Action(Family.empty()) {
            @Override
            protected void onUpdate(EntityBag<Entity> items) {
                ran.add(name);
            }
        };
    }
}
