/*
 * Loads wave spawn entries from a JSON array string and sorts them once, by wave and then by tick,
 * so getAll returns them in that order. Wave.read fills each entry as the Json reader creates it.
 */
package app.config.table;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class WaveTable2 {

    Array<Wave> waves = new Array<>();

    private WaveTable2() {
    }

    public static WaveTable2 load(String arg, Json json, JsonReader reader) {
        WaveTable2 table = new WaveTable2();

        JsonValue jValues = reader.parse(arg);
        for (int i = 0; i < jValues.size; i++) {
            Wave wave = json.readValue(Wave.class, jValues.get(i));

            table.waves.add(wave);
        }

        // Because the sort runs after all rows are added, the source array may list entries in any
        // order.
        WaveComparator comparator = new WaveComparator();
        table.waves.sort(comparator);
        return table;
    }

    /**
     * Returns the live sorted list; anything a caller adds later is not re-sorted.
     */
    public Array<Wave> getAll() {
        return waves;
    }

    public static final class Wave implements Json.Serializable {

        public int mission;
        public int alienId;
        public int alienLevel;
        public float tick;
        public int spawnType;
        public int spawnParam1;
        public int wave;
        public MonsterTable.Spawn pathInfo;
        public AlienTable.Alien alienSpec;
        /**
         * read sets none of pathInfo, alienSpec or bossSpec, so all three are null right after
         * load.
         */
        public StageTable.Stage2 bossSpec;

        @Override
        public void write(Json json) {
        }

        /**
         * Each of the seven keys must exist, or the getter throws and the table load fails.
         */
        @Override
        public void read(Json json, JsonValue jObj) {
            this.mission = jObj.getInt("m");
            this.alienId = jObj.getInt("aid"); // id of the alien
            this.alienLevel = jObj.getInt("lv");
            this.tick = jObj.getFloat("t");
            this.spawnType = jObj.getInt("st");
            this.spawnParam1 = jObj.getInt("p1");
            this.wave = jObj.getInt("w");
        }

        @Override
        public String toString() {
            return "ChapterWaveInfo [" + ", mission=" + mission + ", alienId="
                    + alienId + ", alienLevel=" + alienLevel + ", tick=" + tick
                    + ", spawnType=" + spawnType + ", spawnParam1="
                    + spawnParam1 + " wave=" + wave + "]";
        }
    }
}
