/*
 * Loads skill rows from a JSON array string into a map keyed by skill id. Besides get and the live
 * map from getAll, findByParam1 scans the rows for a type-1 skill by its first parameter. When an
 * id repeats, the last row wins.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class SkillTable3 {

    IntMap<Skill> entries = new IntMap<>();

    private SkillTable3() {
    }

    public static SkillTable3 load(String arg, Json json, JsonReader reader) {
        SkillTable3 table = new SkillTable3();

        JsonValue jValues = reader.parse(arg);
        for (int i = 0; i < jValues.size; i++) {
            Skill entry = json.readValue(Skill.class, jValues.get(i));
            table.entries.put(entry.id, entry);
        }

        return table;
    }

    public Skill get(int skillId) {
        return entries.get(skillId);
    }

    public IntMap<Skill> getAll() {
        return entries;
    }

    /**
     * The argument is compared against param1, and only skills whose own type is 1 qualify. E.g.
     * with rows (type 1, param1 4) and (type 2, param1 4), a query for 4 returns the first. If
     * several type-1 rows share param1, the map's iteration order decides which returns, and no
     * match gives null.
     */
    public Skill findByParam1(int type) {
        for (Skill skill : entries.values()) {
            if (skill.type == 1 && skill.param1 == type) {
                return skill;
            }
        }
        return null;
    }

    public static final class Skill implements Json.Serializable {
        public int id;
        public int type;
        public int param1;
        public int param2;
        public int floatParam;
        public String stringParam;

        @Override
        public void write(Json json) {
        }

        /**
         * All six keys must exist, or the getter throws and the table load fails.
         */
        @Override
        public void read(Json json, JsonValue jObj) {
            this.id = jObj.getInt("id");
            this.type = jObj.getInt("type");
            this.param1 = jObj.getInt("pi1");
            this.param2 = jObj.getInt("pi2");
            this.floatParam = jObj.getInt("pf1");
            this.stringParam = jObj.getString("ps");
        }

    }
}
