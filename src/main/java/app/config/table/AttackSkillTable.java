/*
 * Parses a JSON array of attack skill rows into an IntMap keyed by skill id and returns rows by
 * id. Each row's read maps the file's snake-case keys to fields. It passes cast_anim through
 * UiUtils.normalizeKey before storing it.
 */
package app.config.table;

import app.util.UiUtils;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class AttackSkillTable {
	IntMap<AttackSkillInfo> skills = new IntMap<>();

	private AttackSkillTable() {}

	public static AttackSkillTable load(String str, Json json, JsonReader jr) {
		AttackSkillTable table = new AttackSkillTable();
		JsonValue root = jr.parse(str);
		int n = root.size;
		for (int i = 0; i < n; i++) {
			JsonValue itemV = root.get(i);
			
			AttackSkillInfo info = json.readValue(AttackSkillInfo.class, itemV);
			
			// A later row with the same id replaces the earlier one in the map.
			table.skills.put(info.id, info);
		}
		return table;
	}

	public AttackSkillInfo getSkill(int id) {
		// Returns null for an id that no row declared.
		return skills.get(id);
	}
	
	public static final class AttackSkillInfo implements Json.Serializable{
		public int id;
		public String icon;
		public String name;
		public int type;
		public int category;
		public int damage;
		public int param1;
		public int param2;
		public float paramFloat1;
		public float paramFloat2;
		public float paramFloat3;
		public float offsetX;
		public float offsetY;
		public String castAnim;
		
		public AttackSkillInfo() {
		}
		
		@Override
		public void read(Json json, JsonValue jv) {
			id = jv.getInt("id");
			name = jv.getString("name");
			icon = jv.getString("icon");
			type = jv.getInt("type");
			damage = jv.getInt("damage");
			category = jv.getInt("category");
			param1 = jv.getInt("parami1");
			param2 = jv.getInt("parami2");
			paramFloat1 = jv.getFloat("paramf1");
			paramFloat2 = jv.getFloat("paramf2");
			// paramf3 is the only optional key here and defaults to 0. Every other key must be
			// present, or the read fails.
			paramFloat3 = jv.getFloat("paramf3", 0f);
			offsetX = jv.getFloat("offset_x");
			offsetY = jv.getFloat("offset_y");
			// castAnim holds the normalized form, so anything compared against it should be passed
			// through the same normalizeKey.
			castAnim = UiUtils.normalizeKey(jv.getString("cast_anim"));
		}

		@Override
		public void write(Json json) {
		}

		@Override
		public String toString() {
			return "AttackSkillInfo [id=" + id + ", icon=" + icon + ", name=" + name + ", type=" + type + ", category="
					+ category + ", damage=" + damage + ", parami1=" + param1 + ", parami2=" + param2 + ", paramf1="
					+ paramFloat1 + ", paramf2=" + paramFloat2 + ", offsetX=" + offsetX + ", offsetY=" + offsetY
					+ ", castAnim=" + castAnim + "]";
		}
		
	}
}
