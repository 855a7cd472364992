/*
 * Per-entity AI contract: bind to an entity, update it each frame, dispose it.
 */
package app.skill.ai;

import ecs.Engine;
import ecs.Entity;

public interface Behavior {
    void bind(Entity e);
    boolean update(Engine w, float dt);
    void dispose();
}
