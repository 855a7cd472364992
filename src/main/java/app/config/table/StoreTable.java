/*
 * Parses a JSON array of store items, records the sums of their parami1 and parami2 values, and
 * sorts the items by index. Lookups by category, identify key or parami1 scan the sorted list and
 * return the first match. verify later recomputes both sums from the current items and compares
 * them with the sums recorded at load.
 */
package app.config.table;

import app.battle.skill2.GameHelper;
import app.util.ObfuscatedInt;
import app.util.StringUtils;
import app.util.UiUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class StoreTable {
	/**
	 * These totals are taken at load. int addition wraps on overflow, but verify adds the same
	 * way, so unchanged data still gives equal sums.
	 */
	int paramSum1;
	int paramSum2;
	Array<StoreItem> items = new Array<>();

	private StoreTable() {}

	public static StoreTable load(String str, Json json, JsonReader jr) {
		StoreTable table = new StoreTable();
		JsonValue root = jr.parse(str);
		int n = root.size;
		for (int i = 0; i < n; i++) {
			JsonValue itemV = root.get(i);
			
			StoreItem item = json.readValue(StoreItem.class, itemV);
			
			table.items.add(item);
			
			// The sums build up before the sort, which does not matter because order does not
			// change a sum.
			table.paramSum1 += item.parami1;
			table.paramSum2 += item.parami2;
		}
		
		// After this sort, the first match in every lookup is the item with the lowest index.
		table.items.sort(new StoreIndexComparator());
		
		return table;
	}
	
	public StoreItem getByCategory(int category) {
		for (int i = 0; i < items.size; i++) {
			StoreItem item = items.get(i);
			if (item.category == category) {
				return item;
			}
		}
		return null;
	}
	
	public StoreItem getByIdentify(String key) {
		// A blank key returns null without scanning.
		if (StringUtils.isBlank(key))
			return null;
		for (int i = 0; i < items.size; i++) {
			StoreItem item = items.get(i);
			// identify is normalized with UiUtils.normalizeKey during read, so a key must be
			// normalized the same way to match.
			if (key.equals(item.identify)) {
				return item;
			}
		}
		return null;
	}
	
	// compares the parameter sums with those taken at load time to detect tampering
	public void verify() {
		int sum1 = 0;
		int sum2 = 0;
		for (StoreItem item : items) {
			sum1 += item.parami1;
			sum2 += item.parami2;
		}
		
		// On a mismatch, the report is submitted first, and then throw null raises a
		// NullPointerException to the caller.
		if (sum1 != paramSum1 || sum2 != paramSum2) {
			GameHelper.submitUserMachine("store data has been modified.");
			throw null;
		}
	}
	
	public StoreItem getByParami1(int value) {
		for (int i = 0; i < items.size; i++) {
			StoreItem item = items.get(i);
			if (item.parami1 == value) {
				return item;
			}
		}
		return null;
	}
	
	public Array<StoreItem> getItems() { return items; }

	public static final class StoreItem implements Json.Serializable {
		public int id;
		public int index;
		public String name;
		public String icon;
		public int category;
		public ObfuscatedInt value;
		public int parami1;
		public int parami2;
		public int currency;
		
		public int money;
		
		public String identify;
		public int payIndex;
		public String nameCn;
		public String modifyName;
		public String modifyPrice;
		public String payload;
		public String reserved1;
		public String reserved2;
		public String reserved3;
		
		public StoreItem() {
		}
		
		@Override
		public void read(Json json, JsonValue jv) {
			id = jv.getInt("id");
			index = jv.getInt("index");
			name = jv.getString("name");
			icon = jv.getString("icon");
			category = jv.getInt("category");
			value = new ObfuscatedInt(jv.getInt("value"));
			parami1 = jv.getInt("parami1");
			parami2 = jv.getInt("parami2");
			currency = jv.getInt("currency");
			identify = UiUtils.normalizeKey(jv.getString("identify"));
			// pay_index defaults to -1 and money to 0. name_cn falls back to name, so name must be
			// read before this line. All other keys are required.
			payIndex = jv.getInt("pay_index", -1);
			nameCn = jv.getString("name_cn", name);
			
			money = jv.getInt("money", 0);
		}

		@Override
		public void write(Json json) {
		}

		@Override
		public String toString() {
			return "StoreItem [id=" + id + ", index=" + index + ", name=" + name + ", icon=" + icon + ", category="
					+ category + ", value=" + value + ", parami1=" + parami1 + ", currency=" + currency + ", identify="
					+ identify + ", payIndex=" + payIndex + ", modifyName=" + modifyName + ", modifyPrice="
					+ modifyPrice + ", payload=" + payload + "]";
		}	
	}
}
