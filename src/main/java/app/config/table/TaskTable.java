/*
 * Parses a JSON array of task rows into an IntMap keyed by type rather than by id, so getTask
 * takes a type. target and rewards arrive as strings holding JSON arrays, which are parsed into
 * long and int arrays.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class TaskTable {
	IntMap<Task> tasks = new IntMap<>();

	private TaskTable() {}

	public static TaskTable load(String str, Json json, JsonReader jr) {
		TaskTable table = new TaskTable();
		JsonValue root = jr.parse(str);
		int n = root.size;
		for (int i = 0; i < n; i++) {
			JsonValue itemV = root.get(i);
			Task item = json.readValue(Task.class, itemV);
			// Because the map is keyed by type, a later row with the same type replaces the
			// earlier one even when their ids differ.
			table.tasks.put(item.type, item);
		}
		return table;
	}

	public Task getTask(int type) {
		return tasks.get(type);
	}

	public IntMap<Task> getTasks() { return tasks; }

	public static final class Task implements Json.Serializable {
		public int id;
		public String icon;
		public String name;
		public String desc;
		public int type;
		public long[] target;
		public int[] rewards;
		public int param1;
		public int param2;
		public int category;
		public boolean addUp;
		
		public Task() {
		}
		
		@Override
		public void read(Json json, JsonValue jv) {
			id = jv.getInt("id");
			icon = jv.getString("icon");
			name = jv.getString("name");
			desc = jv.getString("desc");
			type = jv.getInt("type");
			category = jv.getInt("category");
			
			// target is parsed as long values, so thresholds may go beyond the int range.
			target = json.fromJson(long[].class, jv.getString("target"));
			rewards = json.fromJson(int[].class, jv.getString("rewards"));
			
			param1 = jv.getInt("parami1");
			param2 = jv.getInt("parami2");
			// add_up is a required boolean key.
			addUp = jv.getBoolean("add_up");
		}

		@Override
		public void write(Json json) {
		}	
	}
}
