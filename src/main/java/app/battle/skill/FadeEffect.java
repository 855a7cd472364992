/*
 * Makes an entity translucent for a timed span. apply and render zero duration. advance adds delta
 * on each call. While duration is below time it holds the sprite alpha at 0.3 and originX at 1.
 * Once duration reaches time it restores alpha 1 and originX 0 and returns true.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.RenderState;

public class FadeEffect extends Effect {
    public static final int typeId = IdGenerator.next();

    public FadeEffect() {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {

    }

    @Override
    public void apply(Engine engine, Entity entity, Effect target) {
        duration = 0;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        duration = 0;
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;
        if (duration < time) {
            RenderState sprite = CacheRegistry.keyCache.get(entity);
            // A missing keyCache entry only skips the alpha change; the heroCache entry below is
            // read without a check and must exist.
            if (sprite != null)
                sprite.animState.getColor().a = 0.3f;
            CacheRegistry.heroCache.get(entity).originX = 1f;
            return false;
        }
        RenderState sprite = CacheRegistry.keyCache.get(entity);
        if (sprite != null)
            sprite.animState.getColor().a = 1;
        CacheRegistry.heroCache.get(entity).originX = 0f;
        return true;
    }
}
