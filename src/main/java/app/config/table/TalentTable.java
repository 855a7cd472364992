/*
 * Loads talents from a JSON array into a map keyed by id. Each TalentInfo carries per-level arrays
 * and a mutable current level that starts at 1. Its getters read element level - 1, and at level 0
 * they return a fixed fallback instead of reading an array.
 */
package app.config.table;

import app.util.ObfuscatedInt;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class TalentTable {

    /**
     * Keyed by TalentInfo.id. A later row with the same id replaces the earlier one.
     */
    IntMap<TalentInfo> talents = new IntMap<>();

    private TalentTable() { }

    public static TalentTable load(String file, Json json, JsonReader reader) {
        TalentTable talentTable = new TalentTable();
        JsonValue rawData = reader.parse(file);
        for (int i = 0; i < rawData.size; i++) {
            JsonValue jv = rawData.get(i);
            TalentInfo talentInfo = json.readValue(TalentInfo.class, jv);
            talentTable.talents.put(talentInfo.id, talentInfo);
        }
        return talentTable;
    }

    public TalentInfo getTalent(int id) {
        return talents.get(id);
    }

    public IntMap<TalentInfo> getTalents() {
        return talents;
    }

    public static class TalentInfo implements Json.Serializable {
        public int id;
        public int unlockType;
        public int unlockParam;
        public int index;
        public String name;
        public String spriteName;
        public int[] levelScore;
        public int[] levelupCost;
        public int[] parami1;
        public int[] parami2;
        public int attachParami1[];
        public float[] attachParamf1;
        /**
         * Starts at 1, not 0, so a freshly loaded talent already reads the first element of each
         * array.
         */
        public ObfuscatedInt level = new ObfuscatedInt(1);

        /**
         * At level 0 this returns 0, as do getAttachParamf1 and getLevelScore, whereas
         * getLevelupCost, getParami1 and getParami2 return -1.
         */
        public int getAttachParami1() {
            int currentLevel = level.getValue();
            if (currentLevel==0) {
                return 0;
            }
            return attachParami1[currentLevel - 1];
        }

        public float getAttachParamf1() {
            int currentLevel = level.getValue();
            if (currentLevel==0) {
                return 0f;
            }
            return attachParamf1[currentLevel - 1];
        }

        /**
         * The length of levelScore sets the level count: with three scores, level 3 or higher
         * counts as max.
         */
        public boolean isMaxLevel() {
            int currentLevel = level.getValue();
            return currentLevel >= levelScore.length;
        }

        public int getLevelScore() {
            int l = level.getValue();
            if (l == 0) {
                return 0;
            }
            return levelScore[l - 1];
        }

        /**
         * With levelupCost {100, 250, 600} and level 2, this returns levelupCost[1], which is 250.
         */
        public int getLevelupCost() {
            int l = level.getValue();
            if (l == 0) {
                return -1;
            }
            return levelupCost[l - 1];
        }

        public int getParami1() {
            int l = level.getValue();
            if (l == 0) {
                return -1;
            }
            return parami1[l - 1];
        }

        public int getParami2() {
            int l = level.getValue();
            if (l == 0) {
                return -1;
            }
            return parami2[l - 1];
        }

        @Override
        public void write(Json json) {
        }

        /**
         * Array columns are strings holding JSON arrays and are parsed again with fromJson. level
         * is not read, so every loaded talent keeps its initial value of 1.
         */
        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            name = jsonData.getString("name");
            spriteName = jsonData.getString("sprite_name");
            index = jsonData.getInt("index");
            levelupCost = json.fromJson(int[].class, jsonData.getString("levelup_cost"));
            parami1 = json.fromJson(int[].class, jsonData.getString("parami1"));
            parami2 = json.fromJson(int[].class, jsonData.getString("parami2"));
            levelScore = json.fromJson(int[].class, jsonData.getString("level_score"));
            attachParami1 = json.fromJson(int[].class, jsonData.getString("attach_parami1"));
            attachParamf1 = json.fromJson(float[].class, jsonData.getString("attach_paramf1"));
            unlockType = jsonData.getInt("unlock_type");
            unlockParam = jsonData.getInt("unlock_param");
        }
    }
}
