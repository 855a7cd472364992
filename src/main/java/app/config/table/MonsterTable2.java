/*
 * Parses a JSON array of monster rows into an IntMap keyed by id. Each row's read also decodes
 * three string fields that hold JSON int arrays. The regular drop ids and their weights fill a
 * WeightedItemPool, and the giant drop ids fill giantCan.
 */
package app.config.table;

import app.util.WeightedItemPool;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class MonsterTable2 {
	IntMap<MonsterInfo> monsters = new IntMap<>();

	private MonsterTable2() {}

	public static MonsterTable2 load(String str, Json json, JsonReader jr) {
		MonsterTable2 table = new MonsterTable2();
		JsonValue root = jr.parse(str);
		int n = root.size;
		for (int i = 0; i < n; i++) {
			JsonValue itemV = root.get(i);
			MonsterInfo item = json.readValue(MonsterInfo.class, itemV);
			// A later row with the same id replaces the earlier one.
			table.monsters.put(item.id, item);
		}
		return table;
	}

	public MonsterInfo getMonster(int id) {
		return monsters.get(id);
	}

	public static final class MonsterInfo implements Json.Serializable {
		public int id;
		public int type;
		public int hpLevel;
		public int dmgLevel;
		public int templateId;
		public float giantChance;
		public IntArray giantCan = new IntArray();
		public WeightedItemPool canDrops = new WeightedItemPool();
		
		public MonsterInfo() {
		}
		
		/**
		 * Copies the five scalar fields and the drop pool from another row. giantChance and
		 * giantCan keep whatever this object already held.
		 */
		public void copyFrom(MonsterInfo other) {
			id = other.id;
			type = other.type;
			hpLevel = other.hpLevel;
			dmgLevel = other.dmgLevel;
			templateId = other.templateId;
			
			canDrops.copyFrom(other.canDrops);
		}
		
		@Override
		public void read(Json json, JsonValue jv) {
			id = jv.getInt("id");
			type = jv.getInt("type");
			hpLevel = jv.getInt("hp_level");
			dmgLevel = jv.getInt("dmg_level");
			templateId = jv.getInt("template_id");

			// can and can_prob are strings such as "[1,2]" that are parsed again as JSON. They are
			// passed on as parallel arrays, so entry i of the drops goes with entry i of the
			// weights.
			int[] drops = json.fromJson(int[].class, jv.getString("can"));
			int[] weights = json.fromJson(int[].class, jv.getString("can_prob"));

			// An empty can list leaves canDrops untouched.
			if (drops.length > 0) {
				canDrops.addAll(drops, weights);
			}
			
			int[] dropArray = json.fromJson(int[].class, jv.getString("giant_can"));
			giantChance = jv.getFloat("giant_chance");
			// addAll appends, so giantCan keeps any entries it already held.
			giantCan.addAll(dropArray);
		}

		@Override
		public void write(Json json) {
		}	
	}
}
