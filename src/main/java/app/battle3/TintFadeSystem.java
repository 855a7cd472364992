/*
 * Eases the green and blue channels of an entity's skeleton color over EasedValue.duration,
 * leaving red and alpha unchanged.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.state.EasedValue;
import app.battle.state.RenderState;
import com.esotericsoftware.spine.Skeleton;
import ecs.Entity;
import ecs.Family;
import app.timing.EachItemAction;

import com.badlogic.gdx.graphics.Color;

public class TintFadeSystem extends EachItemAction {

    public TintFadeSystem() {
        super(Family.all(EasedValue.class, RenderState.class));
    }

    @Override
    protected void applyToItem(Entity entity) {
        EasedValue easedValue = CacheRegistry.dropCache.get(entity);
        // Once elapsed reaches duration the entity is skipped but keeps its components.
        if (easedValue.elapsed < easedValue.duration) {
            easedValue.elapsed += engine.deltaTime;
            float t = easedValue.elapsed / easedValue.duration;
            RenderState rs = CacheRegistry.keyCache.get(entity);
            // This local named engine is the Skeleton and shadows the system's engine field.
            Skeleton engine = rs.animState;
            if (engine != null) {
                Color color = engine.getColor();
                // With a linear curve and t = 0.25, green and blue become 0.25; t can pass 1 on
                // the last step.
                color.g = color.b = easedValue.interpolation.apply(t);
            }
        }
    }
}
