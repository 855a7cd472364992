/*
 * Groups dialog rows from a JSON array by their id. Each group is a list sorted by ascending
 * index, so the lines of one dialog come out in order.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialogTable {
	
	public static class DialogInfo implements Json.Serializable {
		public int id;
		public int index;
		public int leftRes;
		public int rightRes;
		public int type;
		public String say;
		
		@Override
		public void read(Json json, JsonValue jsonData) {
			id = jsonData.getInt("id");
			index = jsonData.getInt("index");
			leftRes = jsonData.getInt("left_res");
			rightRes = jsonData.getInt("right_res");
			type = jsonData.getInt("type");
			say = jsonData.getString("say");
		}

		@Override
		public void write(Json json) {
		}
	}
	
	IntMap<ArrayList<DialogInfo>> groups = new IntMap<ArrayList<DialogInfo>>();
	
	private DialogTable() {
		
	}
	
	public static DialogTable parse(String text, Json json, JsonReader reader) {
		DialogTable table = new DialogTable();
		JsonValue root = reader.parse(text);
		int size = root.size;
		for (int i=0;i<size;i++) {
			DialogInfo info = json.readValue(DialogInfo.class, root.get(i));
			
			// A group is created the first time an id appears; every later row with that id is
			// appended to it rather than replacing it.
			ArrayList<DialogInfo> group = table.groups.get(info.id);
			if (group == null) {
				group = new ArrayList<DialogInfo>();
				table.groups.put(info.id, group);
			}
			
			group.add(info);
		}
		
		// Sorting runs only once all rows are in; Collections.sort is stable, so rows sharing an
		// index keep their file order.
		final Comparator<DialogInfo> comp = new DialogIndexComparator();
		for (ArrayList<DialogInfo> group : table.groups.values()) {
			Collections.sort(group, comp);
		}
		
		return table;
	}
	
	/**
	 * Returns the live sorted list, or null for an id with no rows.
	 */
	public ArrayList<DialogInfo> getGroup(int id) {
		return groups.get(id);
	}
}
