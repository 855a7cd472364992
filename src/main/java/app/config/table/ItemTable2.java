/*
 * Loads item definitions from a JSON array into a map keyed by each row's id, parsing each row's
 * hex color string with white as the fallback.
 */
package app.config.table;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ItemTable2 {

	public final static class ItemInfo implements Json.Serializable {
		public int id;
		public int resId;
		public int bulletId;
		public int currencyType;
		public int currencyValue;
		public int attrType;
		public float attrValue;
		public String name;
		public Color color;    // 颜色
		public String identify;
		public String attrName; // 属性名称
		public String thumb;
		
		@Override
		public void read(Json json, JsonValue jsonData) {
			id = jsonData.getInt("id");
			resId = jsonData.getInt("res_id");
			bulletId = jsonData.getInt("bullet_id");
			currencyType = jsonData.getInt("currency_type");
			currencyValue = jsonData.getInt("currency_value");
			attrType = jsonData.getInt("attr_type");
			attrValue = jsonData.getFloat("attr_value");
			name = jsonData.getString("name");
			attrName = jsonData.getString("attr_name");
			identify = jsonData.getString("identify");
			thumb = jsonData.getString("thumb");
			
			// A color string that Color.valueOf cannot parse is logged and replaced by white, so
			// one bad row does not stop loading.
			try {
				color = Color.valueOf(jsonData.getString("color"));
			} catch (Exception e) {
				color = Color.WHITE;
				e.printStackTrace();
			}
		}

		@Override
		public void write(Json json) {
			
		}
	}
	
	private IntMap<ItemInfo> items = new IntMap<ItemInfo>();
	
	public static ItemTable2 parse(String text, Json json, JsonReader reader) {
		ItemTable2 table = new ItemTable2();
		JsonValue root = reader.parse(text);
		for (int i=0;i<root.size;i++) {
			ItemInfo info = json.readValue(ItemInfo.class, root.get(i));
			// The key is the row's id; a later row with the same id replaces the earlier one.
			table.items.put(info.id, info);
		}
		
		return table;
	}
	
	/**
	 * The map holds id keys from parse, so the argument is matched against item ids; an unknown
	 * one yields null.
	 */
	public ItemInfo getItem(int resId) {
		return items.get(resId);
	}
	
	/**
	 * Returns the live map rather than a copy.
	 */
	public IntMap<ItemInfo> getItems() {
		return items;
	}
}
