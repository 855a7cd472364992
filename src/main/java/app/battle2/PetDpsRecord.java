/*
 * Holds one pet's damage-per-second result for a chapter, with its start time, saved as four named
 * Json fields. read uses no defaults, so each key must be present.
 */
package app.battle2;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class PetDpsRecord implements Json.Serializable {

    public int petId;
    public int chapterId;
    public long dps;
    public long startTime;

    public void read(Json json, JsonValue jsonData) {
        this.petId = jsonData.getInt("petId");
        this.chapterId = jsonData.getInt("chapterId");
        this.dps = jsonData.getLong("dps");
        this.startTime = jsonData.getLong("startTime");
    }

    public void write(Json json) {
        json.writeValue("petId", this.petId, int.class);
        json.writeValue("chapterId", this.chapterId, int.class);
        json.writeValue("dps", this.dps, long.class);
        json.writeValue("startTime", this.startTime, long.class);
    }
}
