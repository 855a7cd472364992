/*
 * Parses a JSON array of pet skill rows, keeps them in file order, and returns the first row that
 * matches a level. Each row is built by Json.readValue calling its read method.
 */
package app.config.table;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class PetSkillTable {
	Array<PetSkillInfo> skills = new Array<>();

	private PetSkillTable() {}

	public static PetSkillTable load(String str, Json json, JsonReader jr) {
		PetSkillTable table = new PetSkillTable();
		JsonValue root = jr.parse(str);
		int n = root.size;
		for (int i = 0; i < n; i++) {
			JsonValue itemV = root.get(i);
			
			PetSkillInfo info = json.readValue(PetSkillInfo.class, itemV);
			
			table.skills.add(info);
		}
		return table;
	}
	
	/**
	 * Uses a linear scan and returns null when no row has the level. When two rows share a level,
	 * the earlier one wins.
	 */
	public PetSkillInfo getSkill(int level) {
		for (int i = 0; i < skills.size; i++) {
			PetSkillInfo item = skills.get(i);
			if (item.level == level) {
				return item;
			}
		}
		return null;
	}
	
	public Array<PetSkillInfo> getSkills() { return skills; }

	public static final class PetSkillInfo implements Json.Serializable{
		public int level;
		public int petId;
		public int param1;
		public int param2;
		public float paramFloat1;
		public int levelupCost;
		public int levelupBall;
		public String skillDesc;
		
		public PetSkillInfo() {
		}
		
		@Override
		public void read(Json json, JsonValue jv) {
			level = jv.getInt("level");
			petId = jv.getInt("pet_id");
			param1 = jv.getInt("parami1");
			param2 = jv.getInt("parami2");
			paramFloat1 = jv.getFloat("paramf1");
			levelupCost = jv.getInt("levelup_cost");
			levelupBall = jv.getInt("levelup_ball");
			skillDesc = jv.getString("skill_desc");
		}

		@Override
		public void write(Json json) {
		}
	}
}
