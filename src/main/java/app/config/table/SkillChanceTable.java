/*
 * Loads player-skill chance rows from a JSON array and keeps them as a plain list in file order,
 * with no keying or lookup.
 */
package app.config.table;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class SkillChanceTable {

	public static final class SkillChanceInfo implements Json.Serializable {
		public int playerId;
		public int skillId;
		public int chance;
		
		@Override
		public void read(Json json, JsonValue jsonData) {
			playerId = jsonData.getInt("player_id");
			skillId = jsonData.getInt("skill_id");
			chance = jsonData.getInt("chance");
		}
	
		@Override
		public void write(Json json) {
			
		}
	}
	
	Array<SkillChanceInfo> chances = new Array<SkillChanceInfo>();
	
	private SkillChanceTable() {
	}
	
	public static SkillChanceTable parse(String text, Json json, JsonReader reader) {
		SkillChanceTable table = new SkillChanceTable();
		JsonValue root = reader.parse(text);
		for (int i=0;i<root.size;i++) {
			SkillChanceInfo info = json.readValue(SkillChanceInfo.class, root.get(i));
			// Every row is appended, so repeated player and skill pairs are all kept.
			table.chances.add(info);
		}
		
		return table;
	}
	
	/**
	 * Returns the live array, so callers filter it themselves, and any change they make is seen by
	 * others.
	 */
	public Array<SkillChanceInfo> getChances() {
		return chances;
	}
}
