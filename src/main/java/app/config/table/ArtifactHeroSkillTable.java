/*
 * Parses a JSON array of artifact hero skill rows into ArtifactHeroSkillInfo objects, keeps them
 * in file order, and finds a row by its level with a linear scan. load is the only way to build a
 * table, since the constructor is private. Each row becomes an object through Json.readValue,
 * which calls that row's read method.
 */
package app.config.table;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ArtifactHeroSkillTable {
	/**
	 * Rows stay in the order they appear in the source array, with no sorting or deduplication.
	 */
	Array<ArtifactHeroSkillInfo> skills = new Array<>();

	private ArtifactHeroSkillTable() {}

	public static ArtifactHeroSkillTable load(String str, Json json, JsonReader jr) {
		ArtifactHeroSkillTable table = new ArtifactHeroSkillTable();
		JsonValue root = jr.parse(str);
		int n = root.size;
		for (int i = 0; i < n; i++) {
			JsonValue itemV = root.get(i);
			
			ArtifactHeroSkillInfo info = json.readValue(ArtifactHeroSkillInfo.class, itemV);
			
			table.skills.add(info);
		}
		return table;
	}
	
	/**
	 * Returns the first row whose level matches, or null if no row does. When two rows share a
	 * level, the earlier row wins.
	 */
	public ArtifactHeroSkillInfo getSkill(int level) {
		for (int i = 0; i < skills.size; i++) {
			ArtifactHeroSkillInfo info = skills.get(i);
			if (info.level == level) {
				return info;
			}
		}
		return null;
	}
	
	public Array<ArtifactHeroSkillInfo> getSkills() { return skills; }

	public static final class ArtifactHeroSkillInfo implements Json.Serializable{
		public int level;
		public int skillId;
		public int param1;
		public int param2;
		public float paramFloat1;
		public int levelupCost;
		public int levelupBall;
		public String skillName;
		public String skillDesc;
		
		public ArtifactHeroSkillInfo() {
		}
		
		@Override
		public void read(Json json, JsonValue jv) {
			level = jv.getInt("level");
			skillId = jv.getInt("skill_id");
			param1 = jv.getInt("parami1");
			param2 = jv.getInt("parami2");
			paramFloat1 = jv.getFloat("paramf1");
			skillName = jv.getString("skill_name");
			skillDesc = jv.getString("skill_desc");
			levelupCost = jv.getInt("levelup_cost");
			levelupBall = jv.getInt("levelup_ball");
		}

		@Override
		public void write(Json json) {
		}

		@Override
		public String toString() {
			return "ArtifactHeroSkillInfo [level=" + level + ", skillId=" + skillId + ", parami1=" + param1
					+ ", parami2=" + param2 + ", paramf1=" + paramFloat1 + ", levelupCost=" + levelupCost
					+ ", levelupBall=" + levelupBall + ", skillName=" + skillName + ", skillDesc=" + skillDesc + "]";
		}
	}
}
