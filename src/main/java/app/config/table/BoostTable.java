/*
 * Loads boost definitions from a JSON array and indexes them by id. parse hands each element to
 * Boost.read, which maps the short column keys onto fields. It then stores the result in an IntMap
 * keyed by that id, which getById reads.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class BoostTable {

    private BoostTable() {
    }

    IntMap<Boost> boosts = new IntMap<>();

    public static BoostTable parse(String jsonText, Json json, JsonReader jsonReader) {
        BoostTable r = new BoostTable();
        JsonValue root = jsonReader.parse(jsonText);
        for (int i = 0; i < root.size; i++) {
            JsonValue entry = root.get(i);
            Boost boost = json.readValue(Boost.class, entry);
            // A duplicate id replaces the boost stored earlier, so the last entry in the array
            // wins.
            r.boosts.put(boost.id, boost);
        }

        return r;
    }

    public Boost getById(int id) {
        // Returns null when no boost has this id.
        return boosts.get(id);
    }

    public final static class Boost implements Json.Serializable {
        public int id;
        public String icon;
        public String name;
        public String buff;
        public int type;
        public int paramInt1;
        public int paramInt2;
        public float paramFloat1;
        public float paramFloat2;
        public boolean rewardedAd;

        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            // The flag comes from the "ad" key. Every key here is read without a default, so an
            // entry that lacks any of them fails the whole parse.
            rewardedAd = jsonData.getBoolean("ad");
            name = jsonData.getString("name");
            icon = jsonData.getString("icon");
            buff = jsonData.getString("buff");
            type = jsonData.getInt("type");
            // The generic int and float slots are copied as they are, and nothing here checks them
            // against type.
            paramInt1 = jsonData.getInt("parami1");
            paramInt2 = jsonData.getInt("parami2");
            paramFloat1 = jsonData.getFloat("paramf1");
            paramFloat2 = jsonData.getFloat("paramf2");
        }

    }
}
