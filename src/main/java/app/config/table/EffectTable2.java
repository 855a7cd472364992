/*
 * Loads effect rows from a JSON array string into a map keyed by effect id; Effect.read fills each
 * row as the Json reader creates it. Unlike the other tables here, it has no private constructor,
 * so new EffectTable2() gives an empty table whose get returns null for every id.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class EffectTable2 {

    IntMap<Effect> entries = new IntMap<>();

    public static EffectTable2 load(String arg, Json json, JsonReader reader) {
        EffectTable2 table = new EffectTable2();

        JsonValue jValues = reader.parse(arg);
        for (int i = 0; i < jValues.size; i++) {
            Effect entry = json.readValue(Effect.class, jValues.get(i));
            table.entries.put(entry.id, entry);
        }

        return table;
    }

    /**
     * Returns null for an id that was not loaded, and when an id repeats, the last row wins.
     */
    public Effect get(int effectId) {
        return entries.get(effectId);
    }

    public static final class Effect implements Json.Serializable {

        public int id;
        public int type;
        public int param1;
        public int param2;
        public float floatParam1;
        public float floatParam2;

        @Override
        public void write(Json json) {
        }

        /**
         * The two int and two float parameters come from pi1, pi2, pf1 and pf2, and every key must
         * be present or the getter throws.
         */
        @Override
        public void read(Json json, JsonValue jObj) {
            this.id = jObj.getInt("id");
            this.type = jObj.getInt("type");
            this.param1 = jObj.getInt("pi1");
            this.param2 = jObj.getInt("pi2");
            this.floatParam1 = jObj.getFloat("pf1");
            this.floatParam2 = jObj.getFloat("pf2");
        }
    }
}
