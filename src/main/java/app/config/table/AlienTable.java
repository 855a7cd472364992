/*
 * Builds an in-memory lookup of alien stat rows from a JSON array string. load turns each element
 * into an Alien through the Json reader, which calls Alien.read, and then groups rows that share
 * an id into one list in file order. findByIdAndLevel walks that list to pick the row for a given
 * level. An existing Alien can also be overwritten from another with copyFrom, which resets its
 * weighted pool before refilling it.
 */
package app.config.table;

import app.util.WeightedItemPool;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class AlienTable {

    /**
     * Maps an alien id to every row with that id. Each level is a separate row, kept in the order
     * it appears in the source array.
     */
    IntMap<Array<Alien>> aliensByPackage = new IntMap<>();

    /**
     * Private, so instances only come from load.
     */
    private AlienTable() {
    }

    /**
     * Expects arg to hold a top-level JSON array of alien objects. Each object must carry every
     * key that Alien.read asks for, because the JsonValue getters throw on a missing name and that
     * aborts the whole load.
     */
    public static AlienTable load(String arg, Json json, JsonReader reader) {
        AlienTable table = new AlienTable();

        JsonValue jValues = reader.parse(arg);
        for (int i = 0; i < jValues.size; i++) {
            Alien alien = json.readValue(Alien.class, jValues.get(i));
            // The first row for an id creates its list and later rows with the same id are
            // appended, so rows that repeat both id and level are all kept.
            Array<Alien> arr = table.aliensByPackage.get(alien.id);
            if (arr == null) {
                arr = new Array<>();
                table.aliensByPackage.put(alien.id, arr);
            }

            arr.add(alien);
        }

        return table;
    }

    /**
     * Returns the first row in file order whose level matches, or null when the id is unknown or
     * no row has that level; e.g. with rows for id 5 at levels 1, 2 and 3, a query for level 4
     * gives null.
     */
    public Alien findByIdAndLevel(int id, int level) {
        Array<Alien> alienByLevel = aliensByPackage.get(id);
        if (alienByLevel != null) {
            for (int i = 0; i < alienByLevel.size; i++) {
                Alien alien = alienByLevel.get(i);
                if (alien.level == level) {
                    return alien;
                }
            }
        }

        return null;
    }

    public static final class Alien implements Json.Serializable {

        public int id;
        public String name;
        public String skelName;
        public int resId;
        public int level;
        public long dmg;
        public long hp;
        public int spd;
        public float cd;
        public float criDmg;
        public float criChance;
        public int bomb;
        public float width;
        public float height;
        public int behavior;
        public int intervalSkillId;
        public int interval;
        public int ragePkg;
        public int[] rageSkills;
        public float[] rageHp;
        public Array<String> attacks;
        public int[] skillIds;
        public int[] skillChances;
        public WeightedItemPool swipe = new WeightedItemPool();
        public float[] ctHp;
        public float[] ctDmg;
        public float[] ctCdRegion;
        public float hpScale;
        public float dmgScale;

        /**
         * attacks, skillIds and skillChances are assigned by reference, so this copy and other
         * share those arrays. rageHp and rageSkills get fresh arrays, so editing them here leaves
         * other unchanged. Both of other's rage arrays must be non-null.
         */
        public void copyFrom(Alien other) {
            this.id = other.id;
            this.name = other.name;
            this.skelName = other.skelName;
            this.resId = other.resId;
            this.level = other.level;
            this.dmg = other.dmg;
            this.hp = other.hp;
            this.spd = other.spd;
            this.cd = other.cd;
            this.criDmg = other.criDmg;
            this.criChance = other.criChance;
            this.bomb = other.bomb;
            this.width = other.width;
            this.height = other.height;
            this.behavior = other.behavior;
            this.intervalSkillId = other.intervalSkillId;
            this.interval = other.interval;
            this.attacks = other.attacks;
            this.skillIds = other.skillIds;
            this.skillChances = other.skillChances;
            this.hpScale = other.hpScale;
            this.dmgScale = other.dmgScale;
            this.ragePkg = other.ragePkg;
            this.rageHp = new float[other.rageHp.length];
            for (int i = 0; i < rageHp.length; i++) {
                this.rageHp[i] = other.rageHp[i];
            }
            this.rageSkills = new int[other.rageSkills.length];
            for (int i = 0; i < rageSkills.length; i++) {
                this.rageSkills[i] = other.rageSkills[i];
            }

            // Clearing first keeps entries left from an earlier use of this instance out of the
            // pool before other's entries are copied in.
            this.swipe.clear();
            this.swipe.copyFrom(other.swipe);
        }

        /**
         * Left empty, so serializing an alien writes no fields.
         */
        @Override
        public void write(Json json) {
        }

        /**
         * Array-valued fields arrive as JSON text inside string fields, so each one is parsed a
         * second time with fromJson; e.g. a "skill_ids" value of "[11,12]" becomes the int array
         * {11, 12}.
         */
        @Override
        public void read(Json json, JsonValue jObj) {
            this.id = jObj.getInt("id");
            this.name = jObj.getString("name");
            this.skelName = jObj.getString("skel_name");
            this.resId = jObj.getInt("res_id");
            this.level = jObj.getInt("lv");
            this.dmg = jObj.getLong("dmg");
            this.hp = jObj.getLong("hp");
            this.spd = jObj.getInt("spd");
            this.cd = jObj.getFloat("cd");
            this.criDmg = jObj.getFloat("cri_dmg");
            this.criChance = jObj.getFloat("cri_chance");
            this.bomb = jObj.getInt("bomb");
            this.width = jObj.getFloat("w");
            this.height = jObj.getFloat("h");
            this.behavior = jObj.getInt("behavior");
            this.intervalSkillId = jObj.getInt("interval_skill_id");
            this.interval = jObj.getInt("interval");
            this.ragePkg = jObj.getInt("rage_pkg");
            this.attacks = new Array<>(json.fromJson(String[].class, jObj.getString("attack")));
            this.skillIds = json.fromJson(int[].class, jObj.getString("skill_ids"));
            this.skillChances = json.fromJson(int[].class, jObj.getString("skill_chances"));
            this.hpScale = jObj.getFloat("hp_scale");
            this.dmgScale = jObj.getFloat("dmg_scale");

            this.ctCdRegion = json.fromJson(float[].class, jObj.getString("ct_cd_region"));
            this.ctHp = json.fromJson(float[].class, jObj.getString("ct_hp"));
            this.ctDmg = json.fromJson(float[].class, jObj.getString("ct_dmg"));

            // swipe_item and swipe_prob are parallel arrays handed to the pool together, so each
            // item pairs with the probability at the same position.
            int[] swipeItems = json.fromJson(int[].class, jObj.getString("swipe_item"));
            int[] swipeProbs = json.fromJson(int[].class, jObj.getString("swipe_prob"));
            this.swipe.clear();
            this.swipe.addAll(swipeItems, swipeProbs);

            this.rageHp = json.fromJson(float[].class, jObj.getString("rage_hp"));
            this.rageSkills = json.fromJson(int[].class, jObj.getString("rage_sk"));
        }
    }
}
