/*
 * Parses a JSON array of hero skill rows, keeps them in file order, and finds a row by level with
 * a linear scan. Rows are built through Json.readValue, which hands each row to its read method.
 */
package app.config.table;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class HeroSkillTable {
	/**
	 * The list is not sorted, so getSkill relies on a scan rather than on position.
	 */
	Array<HeroSkillInfo> skills = new Array<>();

	private HeroSkillTable() {}

	public static HeroSkillTable load(String str, Json json, JsonReader jr) {
		HeroSkillTable table = new HeroSkillTable();
		JsonValue root = jr.parse(str);
		int n = root.size;
		for (int i = 0; i < n; i++) {
			JsonValue itemV = root.get(i);
			
			HeroSkillInfo info = json.readValue(HeroSkillInfo.class, itemV);
			
			table.skills.add(info);
		}
		return table;
	}
	
	/**
	 * Returns the first row with the given level, or null if there is none. The time taken grows
	 * with the number of rows.
	 */
	public HeroSkillInfo getSkill(int level) {
		for (int i = 0; i < skills.size; i++) {
			HeroSkillInfo info = skills.get(i);
			if (info.level == level) {
				return info;
			}
		}
		return null;
	}
	
	public Array<HeroSkillInfo> getSkills() { return skills; }

	public static class HeroSkillInfo implements Json.Serializable{
		public int level;
		public int type;
		public int param1;
		public float paramFloat1;
		public float paramFloat2;
		public int levelupCost;
		public int levelupBall;
		public String skillName;
		public String skillDesc;
		
		@Override
		public void read(Json json, JsonValue jv) {
			level = jv.getInt("level");
			type = jv.getInt("type");
			param1 = jv.getInt("parami1");
			paramFloat1 = jv.getFloat("paramf1");
			paramFloat2 = jv.getFloat("paramf2");
			levelupCost = jv.getInt("levelup_cost");
			levelupBall = jv.getInt("levelup_ball");
			skillName = jv.getString("skill_name");
			skillDesc = jv.getString("skill_desc");
		}

		@Override
		public void write(Json json) {
		}
	}
}
