/*
 * Loads hero skill rows from a JSON array into a list kept in file order. Each row carries a
 * weighted pool of bullet ids built from two parallel columns, and lookup by level is a linear
 * scan over that list.
 */
package app.config.table;

import app.util.WeightedItemPool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class HeroSkillTable2 {

	public static class HeroSkillInfo implements Json.Serializable {
		public int level;
		public int speed;
		public float damage;
		public int attackConsume;
		public int energy;
		public float cd;
		public float cdOffset;
		public float reviveEpc;
		public String skillName;
		public String skillDesc;
		public int levelupCost;
		public int levelupBall;
		/**
		 * Created with the instance, so read fills a pool that belongs to this row alone.
		 */
		public WeightedItemPool bulletPool = new WeightedItemPool();

		@Override
		public void read(Json json, JsonValue jsonData) {
			level = jsonData.getInt("level");
			speed = jsonData.getInt("speed");
			damage = jsonData.getFloat("damage");
			attackConsume = jsonData.getInt("attack_consume");
			energy = jsonData.getInt("energy");
			cd = jsonData.getFloat("cd");
			cdOffset = jsonData.getFloat("cd_offset");
			reviveEpc = jsonData.getFloat("revive_epc");
			skillName = jsonData.getString("skill_name");
			skillDesc = jsonData.getString("skill_desc");
			levelupCost = jsonData.getInt("levelup_cost");
			levelupBall = jsonData.getInt("levelup_ball");
			
			// bullet_id and bullet_chance are parallel string-encoded arrays, and both are passed
			// together to the pool's addAll.
			int[] bulletIds = json.fromJson(int[].class, jsonData.getString("bullet_id"));
			int[] bulletChances = json.fromJson(int[].class, jsonData.getString("bullet_chance"));
			
			bulletPool.addAll(bulletIds, bulletChances);
		}
		
		@Override
		public void write(Json json) {
			
		}
	}
	
	Array<HeroSkillInfo> skills = new Array<HeroSkillInfo>();
	
	private HeroSkillTable2() {
		
	}
	
	public static HeroSkillTable2 parse(String text, Json json, JsonReader reader) {
		HeroSkillTable2 table = new HeroSkillTable2();
		JsonValue root = reader.parse(text);
		for (int i=0;i<root.size;i++) {
			HeroSkillInfo info = json.readValue(HeroSkillInfo.class, root.get(i));
			table.skills.add(info);
		}
		
		return table;
	}
	
	/**
	 * Returns the first row whose level matches, scanning in file order, or null when none does;
	 * rows repeating an earlier level are never reached.
	 */
	public HeroSkillInfo getSkillByLevel(int level) {
		for (int i=0;i<skills.size;i++) {
			HeroSkillInfo info = skills.get(i);
			if (info.level == level) {
				return info;
			}
		}
		
		return null;
	}
	
	public Array<HeroSkillInfo> getSkills() {
		return skills;
	}
}
