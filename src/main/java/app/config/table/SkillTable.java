/*
 * Loads skills from a JSON array into a map keyed by id and offers two lookups: by id, and by the
 * exact orb sequence a skill uses. Each SkillInfo holds per-level parameter arrays that its
 * getters index directly with its level field.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Arrays;

public class SkillTable {

    IntMap<SkillInfo> skills = new IntMap<>();

    private SkillTable() {
    }

    public static SkillTable load(String file, Json json, JsonReader reader) {
        SkillTable skillTable = new SkillTable();
        JsonValue rawData = reader.parse(file);
        for (int i = 0; i < rawData.size; i++) {
            JsonValue jv = rawData.get(i);
            SkillInfo skillInfo = json.readValue(SkillInfo.class, jv);
            skillTable.skills.put(skillInfo.id, skillInfo);
        }
        return skillTable;
    }

    public SkillInfo getSkill(int id) {
        return skills.get(id);
    }

    /**
     * Linear scan that compares whole arrays with Arrays.equals, so order and length matter: {1,
     * 2} does not match a skill whose orbs are {2, 1}. If several skills share the same orbs,
     * whichever the map yields first is returned, and IntMap iteration order is not insertion
     * order. A null argument matches only a skill whose orbs are null.
     */
    public SkillInfo findByOrbs(int[] orbIds) {
        for (SkillInfo info : skills.values()) {
            if (Arrays.equals(orbIds, info.orbs)) {
                return info;
            }
        }

        return null;
    }

    public IntMap<SkillInfo> getSkills() {
        return skills;
    }

    public static class SkillInfo implements Json.Serializable {
        public int id;

        public int type;

        public int castType;

        public String icon;
        public String name;
        public String desc;
        /**
         * Not read from JSON, so it starts at 0. The getters below use it as a direct index, so
         * level 0 reads element 0.
         */
        public int level;
        public int cd;
        public float chantDuration;
        public int orbs[];
        public int levelScore[];
        public int parami1[];
        public int parami2[];
        public float paramf1[];
        public float paramf2[];

        /**
         * Throws ArrayIndexOutOfBoundsException when level is not a valid index into paramf1. The
         * other three parameter getters behave the same way with their own arrays.
         */
        public float getParamf1() {
            return paramf1[level];
        }

        /**
         * Membership test only, ignoring order and repeats, unlike findByOrbs.
         */
        public boolean hasOrb(int orbId) {
            for (int i = 0; i < orbs.length; i++) {
                if (orbs[i] == orbId) {
                    return true;
                }
            }
            return false;
        }

        public float getParamf2() {
            return paramf2[level];
        }

        public int getParami1() {
            return parami1[level];
        }

        public int getParami2() {
            return parami2[level];
        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            type = jsonData.getInt("type");
            castType = jsonData.getInt("cast_type");
            icon = jsonData.getString("icon");
            name = jsonData.getString("name");
            desc = jsonData.getString("desc");
            cd = jsonData.getInt("cd");
            chantDuration = jsonData.getFloat("chant_duration");
            // These columns are JSON arrays stored as strings, parsed again with fromJson.
            orbs = json.fromJson(int[].class, jsonData.getString("orbs"));
            levelScore = json.fromJson(int[].class, jsonData.getString("level_score"));
            parami1 = json.fromJson(int[].class, jsonData.getString("parami1"));
            parami2 = json.fromJson(int[].class, jsonData.getString("parami2"));
            paramf1 = json.fromJson(float[].class, jsonData.getString("paramf1"));
            paramf2 = json.fromJson(float[].class, jsonData.getString("paramf2"));
        }

        @Override
        public void write(Json json) {

        }
    }
}
