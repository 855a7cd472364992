/*
 * Loads missions from a JSON array into an IntMap. Each mission is keyed by the value of its
 * mission_id key and holds a list of wave numbers.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class MissionTable {
    private MissionTable() {
    }

    IntMap<Mission> missions=new IntMap<>();

    public static MissionTable parse(String jsonText, Json json, JsonReader jsonReader) {
        MissionTable r=new MissionTable();
        JsonValue root = jsonReader.parse(jsonText);
        for (int i=0; i<root.size;i++){
            JsonValue entry = root.get(i);
            Mission mission = json.readValue(Mission.class, entry);
            // Entries are keyed by missionId, not by a generic id field. A repeated mission_id
            // keeps the last entry.
            r.missions.put(mission.missionId, mission);
        }

        return r;
    }

    public Mission getById(int id){
        // Returns null for an unknown mission id.
        return missions.get(id);
    }


    public final static class Mission implements Json.Serializable {
        public int missionId;
        public int[] waves;

        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            missionId=jsonData.getInt("mission_id");
            // waves is JSON text inside the entry: "[3,5,8]" becomes {3,5,8}.
            waves = json.fromJson(int[].class, jsonData.getString("waves"));
        }

    }
}
