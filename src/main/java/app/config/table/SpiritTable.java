/*
 * Turns a JSON array of rows into five same-length arrays, one per column. Each row's "index" key
 * picks the slot its values go into.
 */
package app.config.table;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class SpiritTable {

    private SpiritTable() {
    }

    public float[] spiritScoreFactor;
    public float[] attachChance;
    public long[] attachNewMoney;
    public int[] attachNewDiamond;
    public float[] increaseCostScale;

    public static SpiritTable parse(String jsonText, Json json, JsonReader jsonReader) {
        SpiritTable r = new SpiritTable();
        JsonValue root = jsonReader.parse(jsonText);
        // The arrays are sized to the row count, so index values must cover 0 to count-1. Rows
        // with indexes 0, 1 and 2 fill three slots. An index of 3 in a three-row file throws
        // ArrayIndexOutOfBoundsException.
        int count = root.size;

        r.spiritScoreFactor = new float[count];
        r.attachChance = new float[count];
        r.attachNewMoney = new long[count];
        r.attachNewDiamond = new int[count];
        r.increaseCostScale = new float[count];

        for (int i = 0; i < root.size; i++) {
            JsonValue entry = root.get(i);
            // A repeated index overwrites the earlier row and leaves some other slot at its
            // default of 0.
            int index = entry.getInt("index");
            r.spiritScoreFactor[index] = entry.getFloat("spirit_score_factor");
            r.attachChance[index] = entry.getFloat("attach_chance");
            r.attachNewMoney[index] = entry.getLong("attach_new_money");
            r.attachNewDiamond[index] = entry.getInt("attach_new_diamond");
            r.increaseCostScale[index] = entry.getFloat("increase_cost_scale");
        }

        return r;
    }
}
