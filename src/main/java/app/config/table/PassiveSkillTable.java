/*
 * Parses a JSON array of passive skill rows in file order and finds one by level. When
 * Config.legacyBps is set at load time, each row's bps is lowered by one as the row is read.
 */
package app.config.table;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import app.battle.Config;

public class PassiveSkillTable {
	Array<PassiveSkillInfo> skills = new Array<>();

	private PassiveSkillTable() {}

	public static PassiveSkillTable load(String str, Json json, JsonReader jr) {
		PassiveSkillTable table = new PassiveSkillTable();
		JsonValue root = jr.parse(str);
		int n = root.size;
		for (int i = 0; i < n; i++) {
			JsonValue itemV = root.get(i);
			
			PassiveSkillInfo info = json.readValue(PassiveSkillInfo.class, itemV);
			
			table.skills.add(info);
		}
		return table;
	}
	
	public PassiveSkillInfo getSkill(int level) {
		// Levels outside 1 to the row count return null at once, so rows are expected to carry
		// levels 1 to n. With 4 rows, level 5 gives null even if some row carries level 5.
		if (level <= 0 || level > skills.size)
			return null;
		for (int i = 0; i < skills.size; i++) {
			PassiveSkillInfo info = skills.get(i);
			if (info.level == level) {
				return info;
			}
		}
		return null;
	}
	
	public Array<PassiveSkillInfo> getSkills() { return skills; }

	public static final class PassiveSkillInfo implements Json.Serializable{
		public int level;
		public int bps;
		public float dmgAdded;
		public int type;
		public int levelupCost;
		public int trigger;
		public String skillName;
		public String skillDesc;
		
		@Override
		public void read(Json json, JsonValue jv) {
			level = jv.getInt("level");
			type = jv.getInt("type");
			bps = jv.getInt("bps");
			dmgAdded = jv.getFloat("dmg_added");
			levelupCost = jv.getInt("levelup_cost");
			skillName = jv.getString("skill_name");
			skillDesc = jv.getString("skill_desc");
			trigger = jv.getInt("trigger");
			
			// The flag is checked during parsing, so changing it afterwards does not alter rows
			// already loaded. For example, a bps of 3 in the file is stored as 2.
			if (Config.legacyBps) {
				bps -= 1;
			}
		}

		@Override
		public void write(Json json) {
		}	
	}
}
