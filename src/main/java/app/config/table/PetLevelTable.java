/*
 * Loads per-level pet settings from a JSON array into a map keyed by level.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class PetLevelTable {

	public final static class PetLevelInfo implements Json.Serializable {
		public int level;
		public float speedUp;
		public int levelupCost;
		public int eggDiamond;

		@Override
		public void read(Json json, JsonValue jsonData) {
			level = jsonData.getInt("level");
			speedUp = jsonData.getFloat("speed_up");
			levelupCost = jsonData.getInt("levelup_cost");
			eggDiamond = jsonData.getInt("egg_diamond");
		}

		@Override
		public void write(Json json) {
			
		}
	}

	IntMap<PetLevelInfo> levels = new IntMap<PetLevelInfo>();
	
	private PetLevelTable() {
		
	}
	
	public static PetLevelTable parse(String text, Json json, JsonReader reader) {
		JsonValue root = reader.parse(text);
		PetLevelTable table = new PetLevelTable();
		for (int i=0;i<root.size;i++) {
			PetLevelInfo info = json.readValue(PetLevelInfo.class, root.get(i));
			// Keyed by level, so two rows for the same level leave only the later one.
			table.levels.put(info.level, info);
		}
		return table;
	}
	
	/**
	 * Returns null for any level that has no row in the file.
	 */
	public PetLevelInfo getLevelInfo(int level) {
		return levels.get(level);
	}
}
