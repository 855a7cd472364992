/*
 * Loads effect definitions from a JSON array into an IntMap keyed by id. parse deserializes each
 * element through Effect.read and stores it, and getById looks entries up afterwards.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class EffectTable {

    private EffectTable() {
    }

    IntMap<Effect> effects = new IntMap<>();

    public static EffectTable parse(String jsonText, Json json, JsonReader jsonReader) {
        EffectTable r = new EffectTable();
        JsonValue root = jsonReader.parse(jsonText);
        for (int i = 0; i < root.size; i++) {
            JsonValue entry = root.get(i);
            Effect effect = json.readValue(Effect.class, entry);
            // When two entries share an id, the later one replaces the earlier.
            r.effects.put(effect.id, effect);
        }

        return r;
    }

    public Effect getById(int id) {
        // Returns null for an id not present in the table.
        return effects.get(id);
    }

    public final static class Effect implements Json.Serializable {
        public int id;
        public String name;
        public String icon;
        public int type;
        public int paramInt1;
        public int chance;
        public float paramFloat1, paramFloat2;
        public String textDrawable;
        public int textWidth, textHeight;
        public int grade;

        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            name = jsonData.getString("name");
            icon = jsonData.getString("icon");
            type = jsonData.getInt("type");
            // chance is kept as a raw int, and no range is enforced when it is read.
            chance = jsonData.getInt("chance");
            paramInt1 = jsonData.getInt("parami1");
            paramFloat1 = jsonData.getFloat("paramf1");
            paramFloat2 = jsonData.getFloat("paramf2");
            grade = jsonData.getInt("grade");
            // text_drawable, text_width and text_height are stored as given. The sizes are not
            // derived from the drawable.
            textDrawable = jsonData.getString("text_drawable");
            textWidth = jsonData.getInt("text_width");
            textHeight = jsonData.getInt("text_height");
        }

    }
}
