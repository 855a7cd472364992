/*
 * Loads Spine skeletons for entities by name and caches what can be shared. Names resolve through
 * SaveProfile's skeletonRes to an atlas file and a skeleton JSON file; atlases caches one
 * SkeletonJson loader per name, animations the SkeletonData read at scale 1, and skeletons the
 * AnimationStateData built on it. attachSkeleton and changeSkeleton give each entity its own
 * Skeleton over shared data and start its looping animation, while spawnActor and non-default
 * scales read fresh data on each call. unloadSkeleton drops a name from all three caches and
 * unloads its atlas.
 */
package app.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.state.RenderState;
import app.battle.state.PlayerState;
import app.config.table.SkeletonRegistry;
import game.util.EventListener2;

public class SkeletonManager {
    /**
     * Maps a skeleton name to the SkeletonJson loader built on its atlas; one loader serves every
     * scale, so its scale is set before each read.
     */
    ObjectMap<String, SkeletonJson> atlases = new ObjectMap<String, SkeletonJson>();
    ObjectMap<String, AnimationStateData> skeletons = new ObjectMap<String, AnimationStateData>();
    ObjectMap<String, SkeletonData> animations = new ObjectMap<String, SkeletonData>();
    /**
     * Listener added to the pipeline of entities with flipY set; null when no GameLoop engine
     * existed at construction, a case initRenderer covers.
     */
    EventListener2 renderer;

    public SkeletonManager() {
        ecs.Engine engine = ServiceLocator.get().getInstance(GameLoop.class).container;
        if (engine != null) {
            renderer = new EventListener2(engine);
        }
    }

    /**
     * Reads new SkeletonData on every call at the given scale with a 0.2 second default crossfade;
     * only the loader is cached, so each call gets data of its own.
     */
    public AnimationStateData spawnActor(String atlasName, float scale) {
        SkeletonRegistry.SkeletonEntry entry = ServiceLocator.get().getInstance(SaveProfile.class).skeletonRes.getEntry(atlasName);
        SkeletonJson loader = atlases.get(atlasName);
        if (loader == null) {
            TextureAtlas atlas = ServiceLocator.get().getInstance(Assets.class).getAtlas(entry.atlasFile);
            loader = new SkeletonJson(atlas);
            atlases.put(atlasName, loader);
        }
        loader.setScale(scale);
        SkeletonData animData = loader.readSkeletonData(Gdx.files.internal(entry.skeletonFile));
        AnimationStateData ani = new AnimationStateData(animData);
        ani.setDefaultMix(0.2f);
        return ani;
    }

    /**
     * Creates the listener when the constructor ran before GameLoop had an engine; an existing
     * listener is kept.
     */
    public void initRenderer() {
        GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
        if (renderer == null) {
            renderer = new EventListener2(loop.container);
        }
    }

    public void attachSkeleton(ecs.Engine engine, ecs.Entity entity) {
        RenderState state = CacheRegistry.keyCache.get(entity);
        state.pipeline.setEntity(entity);
        if (state.animState == null) {
            SkeletonRegistry.SkeletonEntry entry = ServiceLocator.get().getInstance(SaveProfile.class).skeletonRes.getEntry(state.atlasName);
            // With no registry entry the entity gets no skeleton and no animation is started.
            if (entry == null) {
                System.err.println("can not find skeleton:" + state.atlasName);
                return;
            }
            // Data at the default scale is cached and shared; other scales are loaded per entity
            if (Math.abs(state.timeScale - 1f) < 0.05f) {
                SkeletonData animData = animations.get(state.atlasName);
                if (animData == null) {
                    SkeletonJson loader = atlases.get(state.atlasName);
                    if (loader == null) {
                        TextureAtlas atlas = ServiceLocator.get().getInstance(Assets.class).getAtlas(entry.atlasFile);
                        loader = new SkeletonJson(atlas);
                        atlases.put(state.atlasName, loader);
                    }
                    loader.setScale(1f);
                    animData = loader.readSkeletonData(Gdx.files.internal(entry.skeletonFile));
                    animations.put(state.atlasName, animData);
                }
                AnimationStateData ani = skeletons.get(state.atlasName);
                if (ani == null) {
                    ani = new AnimationStateData(animData);
                    ani.setDefaultMix(0.2f);
                    skeletons.put(state.atlasName, ani);
                }
                // Each entity gets its own Skeleton so pose and flip stay per entity while
                // SkeletonData and AnimationStateData are shared.
                Skeleton animationState = new Skeleton(animData);
                animationState.setFlipX(state.flipX);
                state.animState = animationState;
                state.pipeline.setData(ani);
            } else {
                SkeletonJson loader = atlases.get(state.atlasName);
                if (loader == null) {
                    TextureAtlas atlas = ServiceLocator.get().getInstance(Assets.class).getAtlas(entry.atlasFile);
                    loader = new SkeletonJson(atlas);
                    atlases.put(state.atlasName, loader);
                }
                // The per-entity load reuses the cached loader, so its scale changes here and the
                // default path sets it back to 1 before its next read.
                loader.setScale(state.timeScale);
                SkeletonData animData = loader.readSkeletonData(Gdx.files.internal(entry.skeletonFile));
                AnimationStateData ani = new AnimationStateData(animData);
                ani.setDefaultMix(0.2f);
                Skeleton animationState = new Skeleton(animData);
                animationState.setFlipX(state.flipX);
                state.animState = animationState;
                state.pipeline.setData(ani);
            }
        }

        boolean isFlip = state.flipY;
        if (isFlip) {
            // Removing before adding keeps the listener from being registered twice when
            // attachSkeleton runs again for the same entity.
            state.pipeline.removeListener(renderer);
            state.pipeline.addListener(renderer);
        }
        // Whenever the entity has a skeleton, track 0 is set to loop regionName, including on
        // repeat calls.
        state.play(0, state.regionName, true);
    }

    public void changeSkeleton(ecs.Engine engine, ecs.Entity entity, String newName) {
        RenderState state = CacheRegistry.keyCache.get(entity);
        // An unchanged name returns early, leaving the running skeleton and animation as they are.
        if (state.atlasName.equals(newName)) return;
        state.atlasName = newName;
        SkeletonRegistry.SkeletonEntry entry = ServiceLocator.get().getInstance(SaveProfile.class).skeletonRes.getEntry(newName);
        if (entry == null) {
            System.err.println("can not find skeleton:" + state.atlasName);
            return;
        }
        // The replacement always uses the shared scale-1 data from getAnimation, whatever the
        // entity's timeScale.
        AnimationStateData ani = getAnimation(newName);
        Skeleton animationState = new Skeleton(ani.getSkeletonData());
        animationState.setFlipX(state.flipX);
        state.animState = animationState;
        state.clearCache();
        state.pipeline.setData(ani);
        state.play(0, state.regionName, true);
        
        PlayerState pc = CacheRegistry.heroCache.getSafe(entity);
        if (pc != null && pc.hasAttack()) {
            // For heroes with an attack, the flag passed to GameHelper turns on above level 120:
            // 121 gives true, 120 gives false.
            GameHelper.setExclusiveVisible(state.animState, pc.sourceAttack.level > 120);
        }
    }

    /**
     * The shared skeleton is removed from skeletons too, so getAnimation reloads it after its
     * atlas has been unloaded.
     */
    public void unloadSkeleton(String name) {
        SkeletonRegistry.SkeletonEntry entry = ServiceLocator.get().getInstance(SaveProfile.class).skeletonRes.getEntry(name);
        // Names without a registry entry are ignored, leaving caches and assets as they are.
        if (entry == null) {
            return;
        }
        animations.remove(name);
        skeletons.remove(name);
        atlases.remove(name);
        ServiceLocator.get().getInstance(Assets.class).unload(entry.atlasFile);
    }

    public AnimationStateData getAnimation(String skeletonName) {
        // Only the skeletons cache is read and filled here; data is read at scale 1 with the same
        // 0.2 second default mix as the other paths.
        AnimationStateData ani = skeletons.get(skeletonName);
        if (ani == null) {
            SkeletonRegistry.SkeletonEntry entry = ServiceLocator.get().getInstance(SaveProfile.class).skeletonRes.getEntry(skeletonName);
            SkeletonJson loader = atlases.get(skeletonName);
            if (loader == null) {
                TextureAtlas atlas = ServiceLocator.get().getInstance(Assets.class).getAtlas(entry.atlasFile);
                loader = new SkeletonJson(atlas);
                atlases.put(skeletonName, loader);
            }
            loader.setScale(1.0f);
            SkeletonData animData = loader.readSkeletonData(Gdx.files.internal(entry.skeletonFile));
            ani = new AnimationStateData(animData);
            ani.setDefaultMix(0.2f);
            skeletons.put(skeletonName, ani);
        }
        return ani;
    }
}
