/*
 * Loads stage rows in file order and finds them by id or boss id with linear scans. Stage2.read
 * decodes several embedded JSON arrays and builds three WeightedItemPool instances. Hero skills
 * come from two lists passed together, bullet counts go through a UiUtils helper, and spells come
 * from a single flat list of pairs.
 */
package app.config.table;

import app.util.UiUtils;
import app.util.WeightedItemPool;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class StageTable {
    private StageTable() {
    }

    /**
     * Kept in file order. No map is built, so each lookup costs one pass over the list.
     */
    Array<Stage2> stages = new Array<>();

    public static StageTable parse(String jsonText, Json json, JsonReader jsonReader) {
        StageTable r = new StageTable();
        JsonValue root = jsonReader.parse(jsonText);
        for (int i = 0; i < root.size; i++) {
            JsonValue entry = root.get(i);
            Stage2 stage = json.readValue(Stage2.class, entry);
            r.stages.add(stage);
        }

        return r;
    }

    public Array<Stage2> getEntries() {
        return stages;
    }

    /**
     * Returns the first stage in file order whose bossId matches, or null. A boss shared by
     * several stages only ever yields the earliest one.
     */
    public Stage2 getByBossId(int id) {
        for (int i = 0; i < stages.size; i++) {
            Stage2 baseStage = stages.get(i);
            if (baseStage.bossId == id) {
                return baseStage;
            }
        }
        return null;
    }

    /**
     * Same scan on id, returning the first match or null when no stage matches.
     */
    public Stage2 getById(int id) {
        for (int i = 0; i < stages.size; i++) {
            Stage2 baseStage = stages.get(i);
            if (baseStage.id == id) {
                return baseStage;
            }
        }
        return null;
    }

    public final static class Stage2 implements Json.Serializable {
        public int id;
        public int index;
        public int resId;
        /**
         * pets, pet_hps and pet_dmgs are decoded separately, and their lengths are not compared.
         */
        public int[] pets;
        public long[] petHps, petDmgs;
        public int heroBullet;
        public int bossId;
        public WeightedItemPool bulletCountPool;
        public WeightedItemPool heroSkillPool;
        public WeightedItemPool spellPool;

        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            index = jsonData.getInt("index");
            resId = jsonData.getInt("res_id");
            heroBullet = jsonData.getInt("hero_bullet");
            bossId = jsonData.getInt("boss_id");

            pets = json.fromJson(int[].class, jsonData.getString("pets"));
            petHps = json.fromJson(long[].class, jsonData.getString("pet_hps"));
            petDmgs = json.fromJson(long[].class, jsonData.getString("pet_dmgs"));

            // skillIds and chances are handed to addAll together, so each skill pairs with the
            // chance at the same position.
            heroSkillPool = new WeightedItemPool();
            int[] skillIds = json.fromJson(int[].class, jsonData.getString("hero_skills"));
            int[] chances = json.fromJson(int[].class, jsonData.getString("skill_chances"));
            heroSkillPool.addAll(skillIds, chances);

            bulletCountPool = UiUtils.toWeightedPool(json.fromJson(int[].class, jsonData.getString("bullet_count_chance")));

            // spell_packages is a flat list read two at a time: [5,30,7,70] adds (5,30) and then
            // (7,70). An odd final element is ignored because length / 2 rounds down.
            int[] spells = json.fromJson(int[].class, jsonData.getString("spell_packages"));
            spellPool = new WeightedItemPool();
            for (int i = 0; i < spells.length / 2; i++) {
                spellPool.addItem(spells[i * 2], spells[i * 2 + 1]);
            }

        }

    }
}
