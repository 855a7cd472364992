/*
 * Parses a JSON array of leveled skills into an IntMap keyed by id. Each skill holds per-level
 * value arrays decoded from string-valued JSON, plus a level field that read leaves at zero. The
 * getters index those arrays from level, so level must be set before they are used.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class SkillTable2 {
	/**
	 * A later skill with the same id replaces the earlier one.
	 */
	IntMap<Skill> skills = new IntMap<>();

	private SkillTable2() {}

	public static SkillTable2 load(String str, Json json, JsonReader jr) {
		SkillTable2 table = new SkillTable2();
		JsonValue root = jr.parse(str);
		int n = root.size;
		for (int i = 0; i < n; i++) {
			JsonValue itemV = root.get(i);
			Skill item = json.readValue(Skill.class, itemV);
			table.skills.put(item.id, item);
		}
		return table;
	}

	public Skill getSkill(int id) {
		return skills.get(id);
	}
	
	public IntMap<Skill> getSkills() { return skills; }

	public static final class Skill implements Json.Serializable {
		public int id;
		public String icon;
		public String name;
		public String desc;
		public int type;
		public int level;
		public int levelupCurrency;
		public int[] paramFloat1Values;
		public int[] paramFloat2Values;
		public int[] paramFloat3Values;
		public int[] paramFloat4Values;
		public int[] levelupValues;

		/**
		 * Returns the cost at index level - 1, so level 2 reads levelupValues[1]. Level must be at
		 * least 1 for the index to be valid.
		 */
		public int getPrevLevelup() {
			return levelupValues[level - 1];
		}
		
		// value arrays are indexed by level - 1, so index level is the next level
		public int getNextParamFloat1() {
			return paramFloat1Values[level];
		}

		public int getNextParamFloat2() {
			return paramFloat2Values[level];
		}

		public int getNextParamFloat3() {
			return paramFloat3Values[level];
		}

		public int getNextParamFloat4() {
			return paramFloat4Values[level];
		}

		/**
		 * Returns the current level's value, at index level - 1, so level 1 reads index 0.
		 */
		public int getPrevParamFloat1() {
			return paramFloat1Values[level - 1];
		}

		public int getPrevParamFloat2() {
			return paramFloat2Values[level - 1];
		}

		public int getPrevParamFloat3() {
			return paramFloat3Values[level - 1];
		}

		public int getPrevParamFloat4() {
			return paramFloat4Values[level - 1];
		}

		/**
		 * True while index level still falls inside levelupValues. With five entries, level 4
		 * gives true and level 5 gives false.
		 */
		public boolean hasNextLevel() {
			return level < levelupValues.length;
		}

		public Skill() {
		}

		@Override
		public void read(Json json, JsonValue jv) {
			id = jv.getInt("id");
			icon = jv.getString("icon");
			name = jv.getString("name");
			desc = jv.getString("desc");
			type = jv.getInt("type");
			levelupCurrency = jv.getInt("levelup_currency");
			
			// Each key holds a string such as "[10,20,30]" that is parsed again as JSON into an
			// int array. read never sets level.
			paramFloat1Values = json.fromJson(int[].class, jv.getString("paramf1"));
			paramFloat2Values = json.fromJson(int[].class, jv.getString("paramf2"));
			paramFloat3Values = json.fromJson(int[].class, jv.getString("paramf3"));
			paramFloat4Values = json.fromJson(int[].class, jv.getString("paramf4"));
			levelupValues = json.fromJson(int[].class, jv.getString("levelup"));
		}

		@Override
		public void write(Json json) {
		}
	}
}
