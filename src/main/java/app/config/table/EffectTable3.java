/*
 * Loads visual effect definitions from a JSON array and indexes them by their name field for
 * lookup.
 */
package app.config.table;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class EffectTable3 {

	public static class EffectInfo implements Json.Serializable {
		public String name;
		public String resName;
		public int align;
		public int width;
		public int height;
		public boolean filpX;
		public boolean additive;
		public float duration;
		
		@Override
		public void read(Json json, JsonValue jsonData) {
			name = jsonData.getString("name");
			resName = jsonData.getString("res_name");
			align = jsonData.getInt("align");
			width = jsonData.getInt("width");
			height = jsonData.getInt("height");
			// The field filpX takes its value from the "flip_x" key.
			filpX = jsonData.getBoolean("flip_x");
			additive = jsonData.getBoolean("additive");
			duration = jsonData.getFloat("duration");
		}
		
		@Override
		public void write(Json json) {
			
		}
	}
	
	private ObjectMap<String, EffectInfo> effects = new ObjectMap<String, EffectInfo>();
	
	private EffectTable3() {
		
	}
	
	public static EffectTable3 parse(String text, Json json, JsonReader reader) {
		EffectTable3 table = new EffectTable3();
		JsonValue root = reader.parse(text);
		int size = root.size;
		for (int i=0; i<size; i++) {
			EffectInfo info = json.readValue(EffectInfo.class, root.get(i));
			// Keyed by name, not resName; a later row with the same name replaces an earlier one.
			table.effects.put(info.name, info);
		}
		
		return table;
	}
	
	/**
	 * Matches the argument against the name keys filled in parse, returning null when no effect
	 * has that name.
	 */
	public EffectInfo get(String resName) {
		return effects.get(resName);
	}
	
}
