/*
 * Each step, finds every entity that has a StateStack and advances its stack by the engine's
 * delta. The engine, this system and the entity are passed along so the running actions can reach
 * all three.
 */
package app.systems;

import app.component.StateStack;
import app.timing.EachItemAction;
import com.kusoman.game.core.EventChannels;
import ecs.Entity;
import ecs.Family;

/**
 * Runs the action stack of every entity that has one, once per step; the running actions get
 * this system as their context.
 */
public class SkillContext extends EachItemAction {

    public SkillContext() {
        super(Family.all(StateStack.class));
    }

    @Override
    protected void applyToItem(Entity entity) {
        // The family guarantees the component, so the mapper finds a stack for every entity
        // reached here.
        StateStack stack = EventChannels.stateStackMapper.get(entity);
        stack.update(engine, this, entity, engine.deltaTime);
    }
}
