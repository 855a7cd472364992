package app.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.battle.state.PlayerState;
import app.config.table.SkeletonRegistry;
import game.util.EventListener2;

/**
 * Per skeleton name it caches three things: a loader over that name's atlas, the shared animation
 * data at scale 1, and one shared skeleton instance built from that data.
 */
public class SkeletonManager {
    ObjectMap<String, c.c.a.t> atlases = new ObjectMap<String, c.c.a.t>();
    ObjectMap<String, c.c.a.e_2> skeletons = new ObjectMap<String, c.c.a.e_2>();
    ObjectMap<String, c.c.a.u> animations = new ObjectMap<String, c.c.a.u>();
    EventListener2 renderer;

    public SkeletonManager() {
        c.a.q engine = c.f.a.b.a_2.a().getInstance(GameLoop.class).container;
        if (engine != null) {
            renderer = new EventListener2(engine);
        }
    }

    /**
     * Every call builds new animation data and a new skeleton; neither is cached. Only the loader
     * is reused, and its scale is overwritten to the value passed in.
     */
    public c.c.a.e_2 spawnActor(String atlasName, float scale) {
        // A name the registry does not know leaves entry null, and the first dereference of it
        // throws.
        SkeletonRegistry.SkeletonEntry entry = c.f.a.b.a_2.a().getInstance(SaveProfile.class).skeletonRes.getEntry(atlasName);
        c.c.a.t loader = atlases.get(atlasName);
        if (loader == null) {
            TextureAtlas atlas = c.f.a.b.a_2.a().getInstance(Assets.class).getAtlas(entry.atlasPath);
            loader = new c.c.a.t(atlas);
            atlases.put(atlasName, loader);
        }
        // The scale is kept on the shared loader, so it must be set before each read. A later call
        // with another scale changes the loader for every caller.
        loader.a(scale);
        c.c.a.u animData = loader.a(Gdx.files.internal(entry.skeletonPath));
        c.c.a.e_2 ani = new c.c.a.e_2(animData);
        ani.a(0.2f);
        return ani;
    }

    /**
     * Calling this twice is harmless: it creates the renderer only when the constructor could not,
     * because the container was null at that time.
     */
    public void initRenderer() {
        GameLoop loop = c.f.a.b.a_2.a().getInstance(GameLoop.class);
        if (renderer == null) {
            renderer = new EventListener2(loop.container);
        }
    }

    /**
     * Runs each time the entity is attached. Animation state is built only the first time; the
     * listener and the looping play of regionName run on every call.
     */
    public void attachSkeleton(c.a.q engine, c.a.f entity) {
        RenderState state = CacheRegistry.keyCache.a(entity);
        state.pipeline.setEntity(entity);
        if (state.animState == null) {
            SkeletonRegistry.SkeletonEntry entry = c.f.a.b.a_2.a().getInstance(SaveProfile.class).skeletonRes.getEntry(state.atlasName);
            if (entry == null) {
                System.err.println("can not find skeleton:" + state.atlasName);
                return;
            }
            // Data at the default scale is cached and shared; other scales are loaded per entity
            if (Math.abs(state.timeScale - 1f) < 0.05f) {
                c.c.a.u animData = animations.get(state.atlasName);
                if (animData == null) {
                    c.c.a.t loader = atlases.get(state.atlasName);
                    if (loader == null) {
                        TextureAtlas atlas = c.f.a.b.a_2.a().getInstance(Assets.class).getAtlas(entry.atlasPath);
                        loader = new c.c.a.t(atlas);
                        atlases.put(state.atlasName, loader);
                    }
                    // The scale is reset to 1 because another branch may have left the shared
                    // loader at a different scale.
                    loader.a(1f);
                    animData = loader.a(Gdx.files.internal(entry.skeletonPath));
                    animations.put(state.atlasName, animData);
                }
                // Entities whose scale is near 1 all get this same skeleton instance in their
                // pipeline.
                c.c.a.e_2 ani = skeletons.get(state.atlasName);
                if (ani == null) {
                    ani = new c.c.a.e_2(animData);
                    ani.a(0.2f);
                    skeletons.put(state.atlasName, ani);
                }
                c.c.a.q animationState = new c.c.a.q(animData);
                animationState.a(state.flipX);
                state.animState = animationState;
                state.pipeline.setData(ani);
            } else {
                c.c.a.t loader = atlases.get(state.atlasName);
                if (loader == null) {
                    TextureAtlas atlas = c.f.a.b.a_2.a().getInstance(Assets.class).getAtlas(entry.atlasPath);
                    loader = new c.c.a.t(atlas);
                    atlases.put(state.atlasName, loader);
                }
                // Data read here is never put into animations, so each call reads the skeleton
                // file again.
                loader.a(state.timeScale);
                c.c.a.u animData = loader.a(Gdx.files.internal(entry.skeletonPath));
                c.c.a.e_2 ani = new c.c.a.e_2(animData);
                ani.a(0.2f);
                c.c.a.q animationState = new c.c.a.q(animData);
                animationState.a(state.flipX);
                state.animState = animationState;
                state.pipeline.setData(ani);
            }
        }

        boolean isFlip = state.flipY;
        if (isFlip) {
            // The remove comes first so that repeated attach calls leave the renderer registered
            // once, not several times.
            state.pipeline.removeListener(renderer);
            state.pipeline.addListener(renderer);
        }
        state.play(0, state.regionName, true);
    }

    public void changeSkeleton(c.a.q engine, c.a.f entity, String newName) {
        RenderState state = CacheRegistry.keyCache.a(entity);
        // Switching to the name already in use does nothing, so the running animation is not
        // restarted.
        if (state.atlasName.equals(newName)) return;
        // The name is stored before the lookup. If the entry is missing, state keeps the new name
        // but the old animation.
        state.atlasName = newName;
        SkeletonRegistry.SkeletonEntry entry = c.f.a.b.a_2.a().getInstance(SaveProfile.class).skeletonRes.getEntry(newName);
        if (entry == null) {
            System.err.println("can not find skeleton:" + state.atlasName);
            return;
        }
        // This always takes the shared data at scale 1 and ignores the entity's timeScale.
        c.c.a.e_2 ani = getAnimation(newName);
        c.c.a.q animationState = new c.c.a.q(ani.a());
        animationState.a(state.flipX);
        state.animState = animationState;
        state.resetAnimation();
        state.pipeline.setData(ani);
        state.play(0, state.regionName, true);
        
        PlayerState pc = CacheRegistry.heroCache.b(entity);
        if (pc != null && pc.isActive()) {
            // The flag passed is whether sourceAttack is above 120; 120 itself counts as false.
            GameHelper.updateAppearance(state.animState, pc.sourceAttack.value > 120);
        }
    }

    /**
     * The shared skeleton is left in skeletons, so getAnimation can still return it after its
     * atlas has been unloaded.
     */
    public void unloadSkeleton(String name) {
        SkeletonRegistry.SkeletonEntry entry = c.f.a.b.a_2.a().getInstance(SaveProfile.class).skeletonRes.getEntry(name);
        if (entry == null) {
            return;
        }
        animations.remove(name);
        atlases.remove(name);
        c.f.a.b.a_2.a().getInstance(Assets.class).unloadAtlas(entry.atlasPath);
    }

    /**
     * If the name is not cached and the registry has no entry for it, this throws when it reaches
     * entry.
     */
    public c.c.a.e_2 getAnimation(String skeletonName) {
        c.c.a.e_2 ani = skeletons.get(skeletonName);
        if (ani == null) {
            SkeletonRegistry.SkeletonEntry entry = c.f.a.b.a_2.a().getInstance(SaveProfile.class).skeletonRes.getEntry(skeletonName);
            c.c.a.t loader = atlases.get(skeletonName);
            if (loader == null) {
                TextureAtlas atlas = c.f.a.b.a_2.a().getInstance(Assets.class).getAtlas(entry.atlasPath);
                loader = new c.c.a.t(atlas);
                atlases.put(skeletonName, loader);
            }
            loader.a(1.0f);
            c.c.a.u animData = loader.a(Gdx.files.internal(entry.skeletonPath));
            ani = new c.c.a.e_2(animData);
            ani.a(0.2f);
            skeletons.put(skeletonName, ani);
        }
        return ani;
    }
}
