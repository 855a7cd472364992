/*
 * Joins two JSON arrays into one monster catalogue. The first gives monster definitions keyed by
 * id. The second gives per-level spawn rows, each attached to its monster by monsterId. While
 * attaching spawns, parse sums every spawn's damage and hp. verify later recomputes those sums
 * from the attached lists and, on a mismatch, reports through GameHelper.submitUserMachine and
 * throws. After parsing, each monster's spawns are sorted by level, so getSpawnByLevel scans them
 * in level order.
 */
package app.config.table;

import app.battle.skill2.GameHelper;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import app.util.UiUtils;

public class MonsterTable {

    private MonsterTable() {
    }

    /**
     * These are running sums of damage and hp over every spawn row. They are fixed at parse time
     * and serve as the reference values in verify.
     */
    long totalDamage;
    long totalHp;
    IntMap<Monster> monsters = new IntMap<>();

    public static MonsterTable parse(String jsonText, String jsonTextSpawn, Json json, JsonReader jsonReader) {
        MonsterTable r = new MonsterTable();
        JsonValue root = jsonReader.parse(jsonText);
        for (int i = 0; i < root.size; i++) {
            JsonValue entry = root.get(i);
            Monster monster = json.readValue(Monster.class, entry);
            r.monsters.put(monster.id, monster);
        }

        // Monsters must be loaded before this loop, because each spawn is attached to a monster
        // already in the map.
        JsonValue spawns = jsonReader.parse(jsonTextSpawn);
        for (int i = 0; i < spawns.size; i++) {
            JsonValue entry = spawns.get(i);
            Spawn spawn = json.readValue(Spawn.class, entry);
            // Every spawn's monsterId must name a monster from the first text. Otherwise get
            // returns null and the add below throws.
            Monster monster = r.monsters.get(spawn.monsterId);
            monster.spawns.add(spawn);
            r.totalDamage += spawn.damage;
            r.totalHp += spawn.hp;
        }

        // A single comparator instance serves every list. Sorting after all rows are attached
        // means the order of spawns in the second text does not matter.
        MonsterLevelComparator c = new MonsterLevelComparator();
        for (Monster monster : r.monsters.values()) {
            monster.spawns.sort(c);
        }

        return r;
    }

    public Monster getById(int id) {
        return monsters.get(id);
    }


    /**
     * Recomputes damage and hp by walking every monster's spawn list and compares them with the
     * parse-time totals. For example, two spawns with damage 10 and 20 give totalDamage 30. If one
     * damage is later set to 25, the sum becomes 35 and the check fails.
     */
    public void verify() {
        long dmg = 0, hp = 0;
        for (Monster i : monsters.values()) {
            for (int j = 0, s = i.spawns.size; j < s; j++) {
                Spawn spawn = i.spawns.get(j);
                dmg += spawn.damage;
                hp += spawn.hp;
            }
        }
        // A difference in either sum is enough. After the report, throw null raises a
        // NullPointerException.
        if (dmg != totalDamage || hp != totalHp) {
            GameHelper.submitUserMachine("monster data has been modified.");
            throw null;
        }
    }

    public IntMap<Monster> getMonsters() {
        // Returns the live map, so monsters and their spawn lists are shared with callers.
        return monsters;
    }

    /**
     * One row of the spawn text, read from single-letter keys, for example "m" for monsterId and
     * "l" for level.
     */
    public final static class Spawn implements Json.Serializable {
        public int monsterId;
        public int level;
        public long damage;
        public long hp;
        public int slot;
        public float chance;
        public int bonus;
        public float critRate;

        @Override
        public void write(Json json) {
        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            monsterId = jsonData.getInt("m");
            level = jsonData.getInt("l");
            damage = jsonData.getLong("d");
            hp = jsonData.getLong("h");
            slot = jsonData.getInt("s");
            chance = jsonData.getFloat("c");
            critRate = jsonData.getFloat("cr");
            bonus = jsonData.getInt("b");
        }

    }

    public static class Monster implements Json.Serializable {
        public int id;
        public int behavior;
        public int intervalSkillId;
        public int interval;
        public int width;
        public int height;
        public int radius;
        public int deadAction;
        public String move, idle;
        public Array<String> attacks;
        public boolean elite;
        public String sfxAttack, sfxDead;
        public int[] skillIds;
        public int[] skillChances;
        public float hpScale, dmgScale;

        public float ctSpeed, ctCriChance;
        public int ctBombId, ctBombId2;
        public int summonWeight;
        public float[] ctCdRegion, ctHp, ctDmg;
        public float[] ct2Hp, ct2Dmg;
        /**
         * Filled only by MonsterTable.parse and kept sorted by level. It is private, so code
         * outside reads it through getSpawnByLevel.
         */
        private Array<Spawn> spawns = new Array<>();

        /**
         * Linear scan that returns the first spawn whose level matches, or null when none does.
         * With levels 1, 2 and 5 present, level 5 is found on the third step and level 3 returns
         * null.
         */
        public Spawn getSpawnByLevel(int level) {
            Spawn spawn;
            int i = 0;
            while (true) {
                if (i >= spawns.size) {
                    spawn = null;
                    break;
                }
                spawn = spawns.get(i);
                if (spawn.level == level) {
                    break;
                }
                i++;
            }
            return spawn;
        }

        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            move = jsonData.getString("move");
            width = jsonData.getInt("width");
            height = jsonData.getInt("height");
            radius = jsonData.getInt("r");
            deadAction = jsonData.getInt("dead_action");
            // attack holds JSON array text of strings, decoded to String[] and wrapped in a libGDX
            // Array.
            attacks = new Array<String>(json.fromJson(String[].class, jsonData.getString("attack")));
            elite = jsonData.getBoolean("elite");
            // idle, sfx_dead and sfx_attack go through UiUtils.normalizeKey before being stored.
            idle = UiUtils.normalizeKey(jsonData.getString("idle"));
            sfxDead = UiUtils.normalizeKey(jsonData.getString("sfx_dead"));
            sfxAttack = UiUtils.normalizeKey(jsonData.getString("sfx_attack"));
            behavior = jsonData.getInt("behavior");
            intervalSkillId = jsonData.getInt("interval_skill_id");
            interval = jsonData.getInt("interval");
            // skill_ids and skill_chances are decoded separately, and their lengths are not
            // compared here.
            skillIds = json.fromJson(int[].class, jsonData.getString("skill_ids"));
            skillChances = json.fromJson(int[].class, jsonData.getString("skill_chances"));
            hpScale = jsonData.getFloat("hp_scale");
            dmgScale = jsonData.getFloat("dmg_scale");
            ctSpeed = jsonData.getFloat("ct_speed");
            ctCriChance = jsonData.getFloat("ct_cri_chance");
            ctBombId = jsonData.getInt("ct_bomb_id");
            ctBombId2 = jsonData.getInt("ct_bomb_id2");
            summonWeight = jsonData.getInt("summon_weight");
            // The ct and ct2 float lists are decoded from embedded JSON text like the others and
            // stored without checks.
            ctCdRegion = json.fromJson(float[].class, jsonData.getString("ct_cd_region"));
            ctHp = json.fromJson(float[].class, jsonData.getString("ct_hp"));
            ctDmg = json.fromJson(float[].class, jsonData.getString("ct_dmg"));
            ct2Hp = json.fromJson(float[].class, jsonData.getString("ct2_hp"));
            ct2Dmg = json.fromJson(float[].class, jsonData.getString("ct2_dmg"));
        }

    }
}
