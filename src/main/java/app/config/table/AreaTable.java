/*
 * Loads area rows from a JSON array string into a map keyed by area id, which callers read through
 * get or getAll. Area.read fills each row as the Json reader creates it. A later row whose id is
 * already present replaces the earlier one.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class AreaTable {

    IntMap<Area> entries = new IntMap<>();

    private AreaTable() {
    }

    public static AreaTable load(String arg, Json json, JsonReader reader) {
        AreaTable table = new AreaTable();

        JsonValue jValues = reader.parse(arg);
        for (int i = 0; i < jValues.size; i++) {
            Area entry = json.readValue(Area.class, jValues.get(i));
            table.entries.put(entry.id, entry);
        }

        return table;
    }

    /**
     * Returns null for an id that was not loaded.
     */
    public Area get(int areaId) {
        return entries.get(areaId);
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes show up in every later get.
     */
    public IntMap<Area> getAll() {
        return entries;
    }

    public static final class Area implements Json.Serializable {
        public int id;
        public String name;
        public String icon;
        public int normalLevel;
        public int foreignLevel;
        public int reserved;
        public float normalLand;
        public float foreignLand;
        public int[] unlockPoints;
        public int[] params;
        public float[] paramFloats;

        @Override
        public void write(Json json) {
        }

        /**
         * Leaves reserved at 0. params and paramFloats come from the JSON text in "parami1" and
         * "paramf1", which is parsed a second time as arrays.
         */
        @Override
        public void read(Json json, JsonValue jObj) {
            this.id = jObj.getInt("id");
            this.name = jObj.getString("name");
            this.icon = jObj.getString("icon");
            this.normalLand = jObj.getFloat("normal_land");
            this.foreignLand = jObj.getFloat("foreign_land");
            this.normalLevel = jObj.getInt("normal_level");
            this.foreignLevel = jObj.getInt("foreign_level");
            this.unlockPoints = json.fromJson(int[].class, jObj.getString("unlock_points"));
            this.params = json.fromJson(int[].class, jObj.getString("parami1"));
            this.paramFloats = json.fromJson(float[].class, jObj.getString("paramf1"));
        }

    }
}
