/*
 * Holds the Spine animation player, a name-keyed clip cache and the drawing flags for one combat
 * entity. Clips are searched for in the player's skeleton data on first use and then cached, so
 * later plays by the same name skip the search. reset tears the player down and replaces it.
 */
package app.battle.state;

import anim.AnimPlayer;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.ObjectMap;

import ecs.ChapterListener;

/** Rendering state used by the rendering pipeline. */
public class RenderState implements ChapterListener {
    public AnimPlayer pipeline = new AnimPlayer();
    /** Cached animation clips by name. */
    private ObjectMap<String, Animation> cache = new ObjectMap<>();
    public Layer layer = Layer.DEFAULT;
    public String regionName;
    public String atlasName;
    public boolean visible;
    public boolean flipX;
    public boolean flipY;
    public float scale;
    public float alpha;
    public float timeScale = 1f;
    public boolean clipped;
    public boolean paused;
    public ShaderProgram shader;
    public Skeleton animState;

    public AnimationState.TrackEntry getSlot(int index) {
        // Returns the entry currently on the given track, as the player reports it.
        return this.pipeline.getCurrent(index);
    }

    /** Looks up a clip by name, caching it when found. */
    public Animation loadTexture(String name) {
        Animation data = this.cache.get(name);
        if (data != null) {
            return data;
        }
        AnimationStateData backend = this.pipeline.getData();
        // Without animation state data there is nothing to search, so null is returned and nothing
        // is cached.
        if (backend == null) {
            return null;
        }
        data = backend.getSkeletonData().findAnimation(name);
        if (data != null) {
            this.cache.put(name, data);
        }
        return data;
    }

    /** Drops all cached animation clips. */
    public void clearCache() {
        cache.clear();
    }

    /** Plays the named clip on a track at normal speed. */
    public boolean play(int track, String animName, boolean loop) {
        return playWithSpeed(track, animName, loop, 1f);
    }

    /**
     * Same lookup and caching as loadTexture, then starts the clip; returns false when no data is
     * attached or the name is unknown.
     */
    public boolean playWithSpeed(int track, String animName, boolean loop, float speed) {
        Animation data = this.cache.get(animName);
        if (data == null) {
            AnimationStateData backend = pipeline.getData();
            if (backend == null) {
                return false;
            }
            data = backend.getSkeletonData().findAnimation(animName);
            if (data != null) {
                this.cache.put(animName, data);
            }
        }
        if (data != null) {
            AnimationState.TrackEntry slot = this.pipeline.setAnimation(track, data, loop);
            // speed scales this entry only; for example, 2 plays it twice as fast.
            slot.setTimeScale(speed);
            if (!loop) {
                // A non-looping entry ends after one pass of the clip's duration.
                slot.setTrackEnd(slot.getAnimation().getDuration());
            }
            return true;
        }

        return false;
    }

    @Override
    public void reset() {
        animState = null;
        clipped = false;
        visible = false;
        flipX = false;
        shader = null;
        // The old player is detached and its tracks cleared before a fresh one replaces it; the
        // cache is emptied because its clips came from the old skeleton data.
        pipeline.setEntity(null);
        pipeline.clearTracks();
        pipeline = new AnimPlayer();
        cache.clear();
        timeScale = 1f;
        flipY = false;
        paused = false;
    }

    /**
     * Render depth bucket for combat entities.
     */
    public enum Layer {
        /**
         * index() returns the ordinal, so reordering these constants changes each layer's index.
         */
        BACKGROUND,
        DEFAULT,
        FIGHTLINE_TOP_DEFENDER,
        FIGHTLINE_TOP_MONSTER,
        FIGHTLINE_MIDDLE_DEFENDER,
        FIGHTLINE_MIDDLE_MONSTER,
        ACTORS_HERO,
        FIGHTLINE_BOTTOM_DEFENDER,
        FIGHTLINE_BOTTOM_MONSTER,
        BOSS,
        DECORATOR,
        PARTICLES;

        /**
         * @return the layer's ordinal.
         */
        public int index() {
            return ordinal();
        }
    }

}
