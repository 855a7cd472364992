/*
 * Builds an id-keyed lookup of character stats from a JSON array. load parses the text and has the
 * library create one CharacterInfo per element, which fills itself in read. It then stores each
 * one under its id, so getCharacter is a single map lookup.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class CharacterTable {

    /**
     * Keyed by CharacterInfo.id. A later row with the same id replaces an earlier one, and
     * getCharacter returns null for an id that was never loaded.
     */
    IntMap<CharacterInfo> characters = new IntMap<>();

    private CharacterTable() { }

    /**
     * Takes the JSON text itself, which goes to JsonReader.parse, and expects an array at the top
     * level. The private constructor leaves this as the only way to build a table.
     */
    public static CharacterTable load(String file, Json json, JsonReader reader) {
        CharacterTable characterTable = new CharacterTable();
        JsonValue rawData = reader.parse(file);
        for (int i = 0; i < rawData.size; i++) {
            JsonValue jv = rawData.get(i);
            CharacterInfo characterInfo = json.readValue(CharacterInfo.class, jv);
            characterTable.characters.put(characterInfo.id, characterInfo);
        }
        return characterTable;
    }

    public CharacterInfo getCharacter(int id) {
        return characters.get(id);
    }

    public final static class CharacterInfo implements Json.Serializable {
        public int id;
        public int hp;
        public int dmg;
        public int criDmg;
        public int criChance;
        public int agility;
        public String name;
        public String icon;

        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            name = jsonData.getString("name");
            icon = jsonData.getString("icon");
            hp = jsonData.getInt("hp");
            dmg = jsonData.getInt("dmg");
            // Source keys are snake_case (cri_dmg, cri_chance) while the fields are camelCase.
            // getInt with no default throws when a key is absent, so every key is required.
            criDmg = jsonData.getInt("cri_dmg");
            criChance = jsonData.getInt("cri_chance");
            agility = jsonData.getInt("agility");
        }

        @Override
        public void write(Json json) {

        }
    }
}
