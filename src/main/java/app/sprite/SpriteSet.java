/*
 * Loads sprite frame descriptions from a JSON string and indexes each by id and by sprite name.
 * Each top-level child is read through Json into a SpriteFrame via its read method; findByName
 * looks frames up by name and returns null when absent.
 */
package app.sprite;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class SpriteSet {
    public SpriteFrame protective;
    private IntMap<SpriteFrame> byId = new IntMap<>();
    private ObjectMap<String, SpriteFrame> byName = new ObjectMap<>();

    private SpriteSet() {
    }


    public SpriteFrame findByName(String name) {
        return this.byName.get(name);
    }

    public static SpriteSet load(String file, Json json, JsonReader reader) {
        SpriteSet data = new SpriteSet();
        JsonValue jsonValue = reader.parse(file);
        for (int i = 0; i < jsonValue.size; i++) {
            SpriteFrame spriteFrame = json.readValue(SpriteFrame.class, jsonValue.get(i));
            // Duplicate ids or names keep the last frame read under that key.
            data.byId.put(spriteFrame.id, spriteFrame);
            data.byName.put(spriteFrame.spriteName, spriteFrame);
            // The frame named protective is also kept in its own field; with none it stays null,
            // and with several the last wins.
            if ("protective".equals(spriteFrame.spriteName)) {
                data.protective=spriteFrame;
            }
        }
        return data;
    }


    public static class SpriteFrame implements Json.Serializable {
        public int id;
        public int width;
        public int height;
        public String spriteName;
        public float alpha;
        public float rotation;
        public boolean additive;
        public boolean shine;

        public SpriteFrame() {

        }

        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            // Every key is read without a default, so a missing one makes the libGDX getter throw.
            this.id = jsonData.getInt("id");
            this.spriteName = jsonData.getString("sprite_name");
            this.width = jsonData.getInt("width");
            this.height = jsonData.getInt("height");
            this.alpha = jsonData.getFloat("alpha");
            // The JSON key is rotate, not rotation.
            this.rotation = jsonData.getFloat("rotate");
            this.additive = jsonData.getBoolean("additive");
            this.shine = jsonData.getBoolean("shine");
        }

    }
}
