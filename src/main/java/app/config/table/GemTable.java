/*
 * Loads gem definitions keyed by id and supports lookup by id or a uniform random pick. Gem.read
 * decodes two float lists from embedded JSON text. It also parses a color string, falling back to
 * white when that fails.
 */
package app.config.table;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class GemTable {

    private GemTable() {
    }

    IntMap<Gem> gems = new IntMap<>();

    public static GemTable parse(String jsonText, Json json, JsonReader jsonReader) {
        GemTable r = new GemTable();
        JsonValue root = jsonReader.parse(jsonText);
        for (int i = 0; i < root.size; i++) {
            JsonValue entry = root.get(i);
            Gem gem = json.readValue(Gem.class, entry);
            // A duplicate id overwrites the earlier gem.
            r.gems.put(gem.id, gem);
        }
        return r;
    }

    public Gem getById(int id) {
        return gems.get(id);
    }

    /** A gem name drawn at random from the table, or null when it is empty. */
    public Gem random() {
        // The empty check returns null before any temporary Array is built.
        if (gems.size == 0) {
            return null;
        }
        // values() is copied into a new Array on every call, and Array.random picks one element
        // with equal chance. The cost therefore grows with the table size.
        return gems.values().toArray().random();
    }

    public static class Gem implements Json.Serializable {
        public int id;
        public String name;
        public String icon;
        public int attr;
        public long baseScore;
        public int appraisalPrice;
        public float[] bonusAttr;
        public float[] attrProbability;
        /**
         * Never null after read, because a failed parse stores Color.WHITE.
         */
        public Color color;

        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            name = jsonData.getString("name");
            icon = jsonData.getString("icon");
            attr = jsonData.getInt("attr");
            baseScore = jsonData.getLong("base_score");
            appraisalPrice = jsonData.getInt("appraisal_price");
            bonusAttr = json.fromJson(float[].class, jsonData.getString("bonus_attr"));
            attrProbability = json.fromJson(float[].class, jsonData.getString("attr_probability"));
            // Any exception from reading the color key or from Color.valueOf is printed and the
            // gem becomes white instead of aborting the load. A malformed hex string is one
            // example.
            try {
                color = Color.valueOf(jsonData.getString("color"));
            } catch (Exception e) {
                e.printStackTrace();
                color = Color.WHITE;
            }

        }
    }
}
