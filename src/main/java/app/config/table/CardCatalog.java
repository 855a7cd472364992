/*
 * Loads card catalog rows from a JSON array string into a list, then sorts them by ascending index
 * with CardIndexComparator. The sort runs once, after every row is added. getEntries hands out
 * that same list, so anything a caller adds to it later is not re-sorted.
 */
package app.config.table;

import app.util.ObfuscatedInt;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class CardCatalog {

    Array<CatalogEntry> entries = new Array<>();

    private CardCatalog() {
    }

    public static CardCatalog load(String arg, Json json, JsonReader reader) {
        CardCatalog catalog = new CardCatalog();

        JsonValue jValues = reader.parse(arg);
        for (int i = 0; i < jValues.size; i++) {
            CatalogEntry entry = json.readValue(CatalogEntry.class, jValues.get(i));
            catalog.entries.add(entry);
        }

        // Orders by index alone; e.g. rows read with indices 3, 1, 2 come out as 1, 2, 3.
        catalog.entries.sort(new CardIndexComparator());
        return catalog;
    }

    public Array<CatalogEntry> getEntries() {
        return entries;
    }

    public static final class CatalogEntry implements Json.Serializable {
        public int type;
        public int index;
        public String icon;
        public String name;
        public int[] skillIds;
        public int[] energy;
        public ObfuscatedInt[] levelupCost;
        public int fragmentId;

        @Override
        public void write(Json json) {
        }

        @Override
        public void read(Json json, JsonValue jObj) {
            this.type = jObj.getInt("type");
            this.index = jObj.getInt("index");
            this.icon = jObj.getString("icon");
            this.name = jObj.getString("name");
            this.skillIds = json.fromJson(int[].class, jObj.getString("skill_ids"));
            this.energy = json.fromJson(int[].class, jObj.getString("energy"));
            // Each level-up cost is wrapped in its own holder object; e.g. "[100,250]" gives two
            // holders with the values 100 and 250.
            int[] levelupCostInt = json.fromJson(int[].class, jObj.getString("levelup_cost"));
            this.levelupCost = new ObfuscatedInt[levelupCostInt.length];
            for (int i = 0; i < levelupCostInt.length; i++) {
                this.levelupCost[i] = new ObfuscatedInt(levelupCostInt[i]);
            }
            this.fragmentId = jObj.getInt("fragment_id");
        }

    }
}
