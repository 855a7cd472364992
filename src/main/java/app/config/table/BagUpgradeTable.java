/*
 * Builds a two-slot upgrade table from a JSON array. parse reads each element through
 * UpgradeLevel.read and files it by its id, keeping only ids 1 and 2. The cost, capacity and fill
 * cost lists are stored inside each entry as strings. Each is decoded to an int array and then
 * converted by a UiUtils helper before it is stored.
 */
package app.config.table;

import app.util.ObfuscatedInt;
import app.util.UiUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class BagUpgradeTable {
    private BagUpgradeTable() {
    }

    public UpgradeLevel upgrade1;
    public UpgradeLevel upgrade2;

    public static BagUpgradeTable parse(String jsonText, Json json, JsonReader jsonReader) {
        BagUpgradeTable r = new BagUpgradeTable();
        JsonValue root = jsonReader.parse(jsonText);
        for (int i = 0; i < root.size; i++) {
            JsonValue entry = root.get(i);
            UpgradeLevel upgradeLevel = json.readValue(UpgradeLevel.class, entry);
            // An id other than 1 or 2 is dropped. A repeated id overwrites the earlier entry, and
            // a missing id leaves its field null.
            if (upgradeLevel.id == 1) {
                r.upgrade1 = upgradeLevel;
            } else if (upgradeLevel.id == 2) {
                r.upgrade2 = upgradeLevel;
            }
        }
        return r;
    }

    public final static class UpgradeLevel implements Json.Serializable {
        public int id;
        public int upgradeCurrency;
        public ObfuscatedInt[] upgradeCost;
        public ObfuscatedInt[] capacity;
        public ObfuscatedInt[] fillCost;

        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            upgradeCurrency = jsonData.getInt("upgrade_currency");
            // The value is itself JSON array text, for example "[100,250]", which fromJson turns
            // into {100,250} before conversion.
            upgradeCost = UiUtils.toObfuscatedArray(json.fromJson(int[].class, jsonData.getString("upgrade_cost")));
            capacity = UiUtils.toObfuscatedArray(json.fromJson(int[].class, jsonData.getString("capacity")));
            fillCost = UiUtils.toObfuscatedArray(json.fromJson(int[].class, jsonData.getString("fill_cost")));
        }
    }
}
