/*
 * Any class implementing this can be put on an entity, and each implementing class gets its own
 * index in ComponentMapper.
 */
package ecs;

import com.badlogic.gdx.utils.Pool;

/**
 * A component: plain data that an entity carries. Components come from the engine's pools
 * ({@link Engine#obtain(Class)}) and go back there when they are taken off an entity or the entity
 * is destroyed; reset clears them before they are handed out again.
 */
public interface ChapterListener extends Pool.Poolable {

    @Override
    void reset();

}
