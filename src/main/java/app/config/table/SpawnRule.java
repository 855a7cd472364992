/*
 * Holds one spawn rule read from a JSON object: counts and ids, a low/high chance pair, and two
 * weighted pools of candidates built from flat item/weight pairs. read replaces both pools with
 * new ones on every call, so repeated reads don't pile up entries.
 */
package app.config.table;

import app.util.WeightedItemPool;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class SpawnRule implements Json.Serializable {

    public int start;
    public int end;
    public int min;
    public int max;
    public int sceneId;
    public int bombId;
    public int[] can;
    public int boss;
    public int ragePkg;
    public float chanceLow;
    public float chanceHigh;
    public WeightedItemPool giantCan;
    public WeightedItemPool elderCan;

    @Override
    public void write(Json json) {
    }

    @Override
    public void read(Json json, JsonValue jObj) {
        this.start = jObj.getInt("start");
        this.end = jObj.getInt("end");
        this.min = jObj.getInt("min");
        this.max = jObj.getInt("max");
        this.sceneId = jObj.getInt("scene_id");
        this.bombId = jObj.getInt("bomb_id");
        this.ragePkg = jObj.getInt("rage_pkg");
        this.can = json.fromJson(int[].class, jObj.getString("can"));
        this.boss = jObj.getInt("boss");
        // chance must hold at least two values: the first becomes chanceLow, the second becomes
        // chanceHigh, and any further values are ignored.
        float[] chanceArr = json.fromJson(float[].class, jObj.getString("chance"));
        this.chanceLow = chanceArr[0];
        this.chanceHigh = chanceArr[1];

        // elder_can
        this.elderCan = new WeightedItemPool();
        // Uses the same flat layout as giant_can below, values taken in pairs; e.g. [3, 10, 4, 90]
        // adds (3, 10) and (4, 90). An odd trailing value is dropped by the integer halving.
        int[] elderArr = json.fromJson(int[].class, jObj.getString("elder_can"));
        int elderSize = elderArr.length / 2;
        for (int i = 0; i < elderSize; i++) {
            this.elderCan.addItem(elderArr[i * 2], elderArr[i * 2 + 1]);
        }

        this.giantCan = new WeightedItemPool();
        int[] giantArr = json.fromJson(int[].class, jObj.getString("giant_can"));
        int giantSize = giantArr.length / 2;
        for (int i = 0; i < giantSize; i++) {
            this.giantCan.addItem(giantArr[i * 2], giantArr[i * 2 + 1]);
        }
    }

}
