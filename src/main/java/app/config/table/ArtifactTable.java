/*
 * Parses a JSON array of artifact rows, sorts them by ascending level, and looks up a row by
 * level. The sort at load time is what lets getArtifact try index level - 1 before it falls back
 * to a full scan.
 */
package app.config.table;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ArtifactTable {
	private Array<ArtifactInfo> artifacts = new Array<>();

	private ArtifactTable() {}

	public static ArtifactTable load(String str, Json json, JsonReader jr) {
		ArtifactTable table = new ArtifactTable();
		JsonValue root = jr.parse(str);
		int n = root.size;
		for (int i = 0; i < n; i++) {
			JsonValue itemV = root.get(i);
			
			ArtifactInfo info = json.readValue(ArtifactInfo.class, itemV);
			
			table.artifacts.add(info);
		}
		// When levels run 1, 2, 3 with no gaps, sorting puts level k at index k - 1. For example,
		// levels {3,1,2} become [1,2,3], and level 2 sits at index 1.
		table.artifacts.sort(new ArtifactLevelComparator());
		return table;
	}
	
	public ArtifactInfo getArtifact(int level) {
		// Levels above the row count skip the direct slot and go to the scan.
		// the list is sorted by level, so try the direct slot first
		if (level <= artifacts.size) {
			ArtifactInfo a = artifacts.get(level - 1);
			if (a != null && a.level == level) {
				return a;
			}
		}
		// This scan is reached when levels have gaps or duplicates. For example, with levels
		// {1,2,5}, level 5 exceeds the size of 3, so only the scan finds it.
		for (int i = 0; i < artifacts.size; i++) {
			ArtifactInfo item = artifacts.get(i);
			if (item.level == level) {
				return item;
			}
		}
		return null;
	}
	
	public Array<ArtifactInfo> getArtifacts() { return artifacts; }

	public static final class ArtifactInfo implements Json.Serializable{
		
		public int level;
		public long hp;
		public long damage;
		public int sid;
		public int rid;
		public long levelupCost;
		public float cooldown;
		public int speed;
		public int jade;
		
		@Override
		public void read(Json json, JsonValue jv) {
			level = jv.getInt("level");
			hp = jv.getLong("hp");
			damage = jv.getLong("damage");
			rid = jv.getInt("rid");
			sid = jv.getInt("sid");
			levelupCost = jv.getLong("levelup");
			cooldown  = jv.getFloat("cd");
			speed = jv.getInt("spd");
			jade = jv.getInt("jade");
		}

		@Override
		public void write(Json json) {
		}	
	}
}
