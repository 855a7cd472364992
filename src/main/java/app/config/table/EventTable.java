/*
 * Loads event segments from a JSON array and keys them by id. Each segment carries min and max
 * ints plus three float lists and an id list. Each list is stored in the entry as JSON text and
 * decoded by Json.fromJson.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class EventTable {

    private EventTable() {
    }

    /**
     * The map is private, so getById is the only way in. A repeated id keeps the last segment
     * read.
     */
    private IntMap<EventSegment> byId = new IntMap<>();

    public static EventTable parse(String jsonText, Json json, JsonReader jsonReader) {
        EventTable r = new EventTable();
        JsonValue root = jsonReader.parse(jsonText);
        for (int i = 0; i < root.size; i++) {
            JsonValue entry = root.get(i);
            EventSegment seg = json.readValue(EventSegment.class, entry);
            r.byId.put(seg.id, seg);
        }

        return r;
    }

    public EventSegment getById(int id) {
        // Returns null when no segment has this id.
        return byId.get(id);
    }

    public static class EventSegment implements Json.Serializable {
        public int id;
        public int min;
        public int max;
        public float[] timeline;
        public float[] ratio;
        public float[] eventTime;
        public int[] eventIds;

        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            min = jsonData.getInt("min");
            max = jsonData.getInt("max");

            // Each list is decoded on its own, so nothing here checks that timeline, ratio,
            // event_time and event_ids have matching lengths.
            timeline = json.fromJson(float[].class, jsonData.getString("timeline"));
            ratio = json.fromJson(float[].class, jsonData.getString("ratio"));
            eventTime = json.fromJson(float[].class, jsonData.getString("event_time"));
            eventIds = json.fromJson(int[].class, jsonData.getString("event_ids"));
        }

    }
}
