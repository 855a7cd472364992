/*
 * Keeps one ParticleEffectPool per effect file, keyed by path and name and filled lazily by
 * getPool. applyToItem gives an entity its effect on the first frame it is seen. Every frame after
 * that it moves the effect to the entity's Size position, steps it by the engine's delta time and
 * checks for completion. Size.width and Size.height act as x and y.
 */
package app.systems;

import app.component.ParticleData;
import app.component.Size;
import app.timing.EachItemAction;
import ecs.ComponentMapper;
import ecs.Entity;
import ecs.Family;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Runs the particle effects of entities with a {@link ParticleData}: the effect named by the data
 * is loaded once from its folder, taken from a pool, kept at the entity's position and stepped
 * every frame. A one-shot effect removes its entity when it has finished; a looping one keeps
 * running until the entity goes.
 */
public class ParticleSystem extends EachItemAction {
    /**
     * The key is path + "/" + name, the same string used as the internal file path.
     */
    private final ObjectMap<String, ParticleEffectPool> pools = new ObjectMap<>();
    private ComponentMapper<ParticleData> particleMapper;
    private ComponentMapper<Size> sizeMapper;

    public ParticleSystem() {
        super(Family.all(Size.class, ParticleData.class));
    }

    @Override
    protected void initialize() {
        super.initialize();
        particleMapper = engine.getMapper(ParticleData.class);
        sizeMapper = engine.getMapper(Size.class);
    }

    private ParticleEffectPool getPool(ParticleData data) {
        String key = data.path + "/" + data.name;
        ParticleEffectPool pool = pools.get(key);
        if (pool == null) {
            // A missing file is not cached, so each entity naming it repeats this check, logs an
            // error and is destroyed.
            FileHandle file = Gdx.files.internal(key);
            if (!file.exists()) {
                return null;
            }
            ParticleEffect prototype = new ParticleEffect();
            prototype.load(file, file.parent());
            // The pool starts with one effect and is capped at maxCount; a maxCount of 0 or less
            // still allows one.
            pool = new ParticleEffectPool(prototype, 1, Math.max(1, data.maxCount));
            pools.put(key, pool);
        }
        return pool;
    }

    @Override
    protected void applyToItem(Entity entity) {
        ParticleData data = particleMapper.get(entity);
        // A null effect marks an entity seen for the first time; later frames reuse the effect
        // stored in its data.
        if (data.effect == null) {
            ParticleEffectPool pool = getPool(data);
            if (pool == null) {
                Gdx.app.error("ParticleSystem", "no particle effect " + data.path + "/" + data.name);
                entity.destroy();
                return;
            }
            data.effect = pool.obtain();
            // Reset so an effect taken from the pool starts again from its first frame.
            data.effect.reset();
        }
        Size size = sizeMapper.get(entity);
        // The position is set before update, so particles emitted this frame start at the entity's
        // current spot.
        data.effect.setPosition(size.width, size.height);
        data.effect.update(engine.deltaTime);
        if (data.effect.isComplete()) {
            if (data.looping) {
                // A looping effect restarts from the beginning on the frame it completes.
                data.effect.reset();
            } else {
                entity.destroy();
            }
        }
    }
}
