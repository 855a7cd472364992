/*
 * Loads hero definitions from a JSON array into an IntMap keyed by id. Heroes are then served
 * singly through getById or all at once through getAll.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class HeroTable {
    private HeroTable() {
    }

    IntMap<Hero> heroes = new IntMap<>();

    public static HeroTable parse(String jsonText, Json json, JsonReader jsonReader) {
        HeroTable r = new HeroTable();
        JsonValue root = jsonReader.parse(jsonText);
        for (int i = 0; i < root.size; i++) {
            JsonValue entry = root.get(i);
            Hero hero = json.readValue(Hero.class, entry);
            // A repeated id keeps only the last hero read.
            r.heroes.put(hero.id, hero);
        }

        return r;
    }

    public Hero getById(int id) {
        // Returns null when no hero has this id.
        return heroes.get(id);
    }

    public IntMap<Hero> getAll() {
        // Returns the live map, not a copy, so a caller that changes it changes the table itself.
        return heroes;
    }

    public final static class Hero implements Json.Serializable {

        public int id;
        public String icon;
        public String name;
        public String desc;
        public int unlockFragment;
        public int unlockDiamond;

        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            name = jsonData.getString("name");
            icon = jsonData.getString("icon");
            desc = jsonData.getString("desc");
            // The unlock costs come from the unlock_diamond and unlock_fragment keys. Both are
            // required, since the key-only getters have no default.
            unlockDiamond=jsonData.getInt("unlock_diamond");
            unlockFragment=jsonData.getInt("unlock_fragment");
        }
    }
}
