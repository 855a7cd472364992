/*
 * Loads pet records from a JSON array text into an IntMap keyed by pet_id. loadPets is the only
 * way to build one, because the constructor is private. Each array element goes through
 * Json.readValue, which calls PetEntry.read to copy the snake_case keys. Both lookup methods
 * return the same map entry, or null for an unknown id.
 */
package app.ui.dialog;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class PetConfig {
    IntMap<PetEntry> petsByPetId;

    private PetConfig() {
        petsByPetId = new IntMap<PetEntry>();
    }

    public static PetConfig loadPets(String text, Json json, JsonReader jsonReader) {
        PetConfig config = new PetConfig();
        JsonValue root = jsonReader.parse(text);
        for (int i = 0; i < root.size; i++) {
            JsonValue child = root.get(i);
            PetEntry mapItem = json.readValue(PetEntry.class, child);
            // Records that share a pet_id overwrite each other, so the last one in the array wins.
            config.petsByPetId.put(mapItem.petId, mapItem);
        }
        return config;
    }

    /**
     * Despite the parameter name, the argument is matched against petId, the map key, not
     * recordId.
     */
    public PetEntry getPetByPetId(int recordId) {
        return petsByPetId.get(recordId);
    }

    public PetEntry findPetByPetId(int recordId) {
        return petsByPetId.get(recordId);
    }

    public static class PetEntry implements Json.Serializable {
        public int recordId;
        public int petId;
        public String name;
        public String icon;
        public int param1;
        public float paramFloat1;
        public int buffChance;
        public int buffSkillId;
        public int spAdd;

        @Override
        public void write(Json json) {
        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            // All nine keys are read without defaults, so a record that lacks any of them makes
            // the whole load throw.
            this.recordId = jsonData.getInt("id");
            this.petId = jsonData.getInt("pet_id");
            this.name = jsonData.getString("name");
            this.icon = jsonData.getString("icon");
            this.param1 = jsonData.getInt("parami1");
            this.paramFloat1 = jsonData.getFloat("paramf1");
            this.buffChance = jsonData.getInt("buff_chance");
            this.buffSkillId = jsonData.getInt("buff_skill_id");
            this.spAdd = jsonData.getInt("sp_add");
        }
    }
}
