/*
 * Loads animation descriptions from a JSON string into a map keyed by sprite name. load parses the
 * text, reads each top-level child through Json, which calls AnimationData.read, and stores the
 * result; findByName returns the entry or null when the name is absent.
 */
package app.sprite;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class AnimationSet {
    ObjectMap<String, AnimationData> animations = new ObjectMap<>();
    private AnimationSet() {
    }


    public static AnimationSet load(String file, Json json, JsonReader reader) {
        AnimationSet animationsData = new AnimationSet();
        JsonValue jsonValue = reader.parse(file);
        int size = jsonValue.size;
        for (int i = 0; i < size; i++) {
            AnimationData animationData = json.readValue(AnimationData.class, jsonValue.get(i));
            // A later entry with the same sprite name replaces the earlier one.
            animationsData.animations.put(animationData.spriteName, animationData);
        }
        return animationsData;
    }

    public AnimationData findByName(String name) {
        return animations.get(name);
    }

    public static final class AnimationData implements Json.Serializable {
        public String spriteName;
        public String animationName;
        public String resource;
        public float frameDuration;
        public Animation.PlayMode playMode;
        public int type;
        public int rows;
        public int cols;

        @Override
        public void read(Json json, JsonValue jsonData) {
            spriteName = jsonData.getString("sprite_name");
            animationName = jsonData.getString("animation_name");
            // The string "0" marks no animation name and becomes null.
            if ("0".equals(animationName)) {
                animationName = null;
            }
            resource = jsonData.getString("resource");
            frameDuration = jsonData.getFloat("frame_duration");
            cols = jsonData.getInt("cols");
            rows = jsonData.getInt("rows");
            type = jsonData.getInt("type");
            // A missing play_mode, or one that is not an exact PlayMode constant name, such as
            // "loop" instead of "LOOP", falls back to NORMAL.
            try {
                playMode = Animation.PlayMode.valueOf(jsonData.getString("play_mode"));
            } catch (Exception e) {
                playMode = Animation.PlayMode.NORMAL;
            }
        }

        @Override
        public void write(Json json) {

        }
    }
}
