/*
 * Loads resource entries, each with an avatar, a skeleton, a size and an unlocked flag, from a
 * JSON array into a map keyed by id. getRes returns null for an unknown id.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ResTable {

    IntMap<ResInfo> resources = new IntMap<>();

    private ResTable() {
    }

    /**
     * A repeated id keeps the last row read.
     */
    public static ResTable load(String file, Json json, JsonReader reader) {
        ResTable resTable = new ResTable();
        JsonValue rawData = reader.parse(file);
        for (int i = 0; i < rawData.size; i++) {
            JsonValue jv = rawData.get(i);
            ResInfo resInfo = json.readValue(ResInfo.class, jv);
            resTable.resources.put(resInfo.id, resInfo);
        }
        return resTable;
    }

    public ResInfo getRes(int id) {
        return resources.get(id);
    }

    public static class ResInfo implements Json.Serializable {
        public int id;
        public String avatar;
        public String skeleton;
        public float width;
        public float height;
        public boolean unlocked;

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            avatar = jsonData.getString("avatar");
            skeleton = jsonData.getString("skeleton");
            width = jsonData.getFloat("width");
            height = jsonData.getFloat("height");
            // The flag comes from the short key un. All six keys are required, because the getters
            // are called without defaults.
            unlocked = jsonData.getBoolean("un");
        }

        @Override
        public void write(Json json) {

        }

        /**
         * Leaves out unlocked, so two entries that differ only in that flag print the same.
         */
        @Override
        public String toString() {
            return "ResInfo [id=" + id + ", avatar=" + avatar + ", skeleton=" + skeleton + ", width=" + width + ", height=" + height + "]";
        }
    }
}
