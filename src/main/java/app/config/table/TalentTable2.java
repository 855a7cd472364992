package app.config.table;

import app.util.ObfuscatedInt;
import app.util.UiUtils;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class TalentTable2 {
	private IntMap<TalentInfo> talents = new IntMap<>();

	public static TalentTable2 load(String str, Json json, JsonReader jr) {
		TalentTable2 table = new TalentTable2();
		JsonValue root = jr.parse(str);
		int n = root.size;
		for (int i = 0; i < n; i++) {
			JsonValue itemV = root.get(i);
			TalentInfo item = json.readValue(TalentInfo.class, itemV);
			// A later row with the same id replaces the earlier one.
			table.talents.put(item.id, item);
		}
		return table;
	}

	public TalentInfo getTalent(int id) {
		return talents.get(id);
	}

	public static final class TalentInfo implements Json.Serializable {
		public int id;
		public String name;
		public String icon;
		public int type;
		public int maxLevel;
		public int index;
		public ObfuscatedInt[] levelupCost;
		public int[] param1;
		public int[] param2;
		public float[] paramFloat1;
		public float[] paramFloat2;
		public boolean leaf;
		
		public TalentInfo() {
		}
		
		@Override
		public void read(Json json, JsonValue jv) {
			id = jv.getInt("id");
			name = jv.getString("name");
			icon = jv.getString("icon");
			type = jv.getInt("type");
			maxLevel = jv.getInt("max_level");
			index = jv.getInt("index");
			// leaf is a required boolean key.
			leaf = jv.getBoolean("leaf");
			
			levelupCost = UiUtils.toObfuscatedArray(json.fromJson(int[].class, jv.getString("levelup_cost")));
			param1 = json.fromJson(int[].class, jv.getString("parami1"));
			param2 = json.fromJson(int[].class, jv.getString("parami2"));
			paramFloat1 = json.fromJson(float[].class, jv.getString("paramf1"));
			paramFloat2 = json.fromJson(float[].class, jv.getString("paramf2"));
		}

		@Override
		public void write(Json json) {
		}
	}
}
