/*
 * Loads drop rows from a JSON array string and groups them by package id, keeping every row of a
 * package in file order. getDrops returns the live list for a package, or null when no row named
 * that package.
 */
package app.config.table;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class DropTable {

    IntMap<Array<Drop>> dropsByPackage = new IntMap<>();

    private DropTable() {
    }

    public static DropTable load(String arg, Json json, JsonReader reader) {
        DropTable table = new DropTable();

        JsonValue jValues = reader.parse(arg);
        for (int i = 0; i < jValues.size; i++) {
            Drop drop = json.readValue(Drop.class, jValues.get(i));
            // The first row for a package creates its list, and each later row with the same pkgId
            // is appended, duplicates included.
            Array<Drop> dropList = table.dropsByPackage.get(drop.pkgId);
            if (dropList == null) {
                dropList = new Array<>();
                table.dropsByPackage.put(drop.pkgId, dropList);
            }

            dropList.add(drop);
        }

        return table;
    }

    public Array<Drop> getDrops(int pkgId) {
        return dropsByPackage.get(pkgId);
    }

    public static final class Drop implements Json.Serializable {

        public int pkgId;
        public int itemId;
        public float prob;

        @Override
        public void write(Json json) {
        }

        @Override
        public void read(Json json, JsonValue jObj) {
            this.pkgId = jObj.getInt("pkg_id");
            this.itemId = jObj.getInt("item_id");
            this.prob = jObj.getFloat("prob");
        }
    }
}
