/*
 * Loads weapon rows into a list in file order, and getEntries is the only lookup. Each Weapon
 * reads its stats from short keys such as cd and cd_offset. It fills its own skill pool from two
 * int lists passed together.
 */
package app.config.table;

import app.util.WeightedItemPool;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class WeaponTable {
    private WeaponTable() {
    }

    /**
     * Kept in file order; parse does not sort by level.
     */
    Array<Weapon> entries = new Array<>();

    public static WeaponTable parse(String jsonText, Json json, JsonReader jsonReader) {
        WeaponTable r = new WeaponTable();
        JsonValue root = jsonReader.parse(jsonText);
        for (int i = 0; i < root.size; i++) {
            JsonValue entry = root.get(i);
            Weapon weapon = json.readValue(Weapon.class, entry);
            r.entries.add(weapon);
        }

        return r;
    }

    public Array<Weapon> getEntries() {
        // Returns the live array, not a copy.
        return entries;
    }

    public static class Weapon implements Json.Serializable {

        public int level;
        public int speed;
        public float damage;
        public float cooldown;
        public float cooldownOffset;
        public String skillName;
        /**
         * Created with the object so read can add to it directly. readValue makes a new Weapon for
         * each row, so each pool starts empty.
         */
        public WeightedItemPool skillPool = new WeightedItemPool();


        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            level = jsonData.getInt("level");
            speed = jsonData.getInt("speed");
            damage = jsonData.getFloat("damage");
            cooldown = jsonData.getFloat("cd");
            cooldownOffset = jsonData.getFloat("cd_offset");
            skillName = jsonData.getString("skill_name");

            // skill_id and skill_chance are paired by position when passed to addAll, so the two
            // lists are expected to line up.
            int[] skillIds = json.fromJson(int[].class, jsonData.getString("skill_id"));
            int[] skillChances = json.fromJson(int[].class, jsonData.getString("skill_chance"));
            skillPool.addAll(skillIds, skillChances);

        }
    }
}
