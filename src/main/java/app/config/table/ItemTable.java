/*
 * Loads item definitions from a JSON array into an IntMap keyed by id. Each Item maps snake_case
 * keys such as sprite_name and item_type onto its fields. Items are read back singly or as the
 * whole map.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ItemTable {
    private ItemTable() {
    }

    IntMap<Item> items = new IntMap<>();

    public static ItemTable parse(String jsonText, Json json, JsonReader jsonReader) {
        ItemTable r = new ItemTable();
        JsonValue root = jsonReader.parse(jsonText);
        for (int i = 0; i < root.size; i++) {
            JsonValue entry = root.get(i);
            Item item = json.readValue(Item.class, entry);
            // A duplicate id replaces the earlier item.
            r.items.put(item.id, item);
        }

        return r;
    }

    public Item getById(int id) {
        // Returns null when the id is absent.
        return items.get(id);
    }

    public IntMap<Item> getItems() {
        // Returns the live map, so changes made by callers affect later getById results.
        return items;
    }


    public final static class Item implements Json.Serializable {
        public int id;
        public String spriteName;
        public String name;
        public String desc;
        public int width, height;
        public int itemType;
        /**
         * point1 and point2 are read as floats and stored without any range check.
         */
        public float point1, point2;

        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            spriteName = jsonData.getString("sprite_name");
            width = jsonData.getInt("width");
            height = jsonData.getInt("height");
            name = jsonData.getString("name");
            desc = jsonData.getString("desc");
            itemType = jsonData.getInt("item_type");
            point1 = jsonData.getFloat("point1");
            point2 = jsonData.getFloat("point2");
        }
    }
}
