/*
 * Loads wave definitions from a JSON array into a map keyed by id. Each wave pairs an enemy count
 * and an hp range with a WeightedItemPool built from skill ids and their chances when the wave is
 * read.
 */
package app.config.table;

import app.util.WeightedItemPool;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class WaveTable {

    IntMap<WaveInfo> waves = new IntMap<>();

    private WaveTable() {
    }

    public static WaveTable load(String file, Json json, JsonReader reader) {
        WaveTable waveTable = new WaveTable();
        JsonValue rawData = reader.parse(file);
        for (int i = 0; i < rawData.size; i++) {
            JsonValue jv = rawData.get(i);
            WaveInfo waveInfo = json.readValue(WaveInfo.class, jv);
            waveTable.waves.put(waveInfo.id, waveInfo);
        }
        return waveTable;
    }

    /**
     * Returns null for an id that was not in the file.
     */
    public WaveInfo getWave(int id) {
        return waves.get(id);
    }

    public final static class WaveInfo implements Json.Serializable {
        public int id;
        public int count;
        public float minHp;
        public float maxHp;
        public WeightedItemPool skillChooser;

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            count = jsonData.getInt("count");
            minHp = jsonData.getFloat("min_hp");
            maxHp = jsonData.getFloat("max_hp");

            // skills and skill_chance are JSON arrays stored as strings. They are passed side by
            // side to addAll, and the resulting pool is built once per wave, at load time.
            int[] skills = json.fromJson(int[].class, jsonData.getString("skills"));
            int[] skillChances = json.fromJson(int[].class, jsonData.getString("skill_chance"));
            skillChooser = new WeightedItemPool();
            skillChooser.addAll(skills, skillChances);
        }

        @Override
        public void write(Json json) {

        }
    }
}
