/*
 * Loads forge definitions from a JSON array into a map by id. In the same pass it fills two
 * weighted pools from rows with positive chance, one weighted by chance and one by extraChance.
 * getCurrent draws an id from the extraChance pool and resolves it through the map. Each ForgeInfo
 * also builds its own pool from init_chance pairs and prices levels with a polynomial.
 */
package app.config.table;

import app.util.WeightedItemPool;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ForgeTable {

	public static class ForgeInfo implements Json.Serializable {
		public int id;
		public int type;
		public int chance;
		public int forgeMidLevel;
		public int extraChance;
		public float levelStep;
		public float scoreScale;
		public float extra;
		public float levelDiamondCost;
		public float factorLinear;
		public float factorPower2;
		public float factorPower3;
		public float factorPower4;
		public float factorPower5;
		public Color color;
		public String name;
		public String desc;
		public IntArray effectPlayers;
		public WeightedItemPool initChanceWeights;
		
		public int getInitChanceTotal() {
			return initChanceWeights.pollItem();
		}
		
		/**
		 * No constant term; the sum is evaluated in double and truncated toward zero. With
		 * factorLinear 1, factorPower2 3 and the rest 0, level 2 costs 2 + 12 = 14, and level 0
		 * always costs 0.
		 */
		public long getForgeCost(int level) {
			double cost = factorLinear * level + 
					factorPower2 * Math.pow(level, 2) +
					factorPower3 * Math.pow(level, 3) + 
					factorPower4 * Math.pow(level, 4) +
					factorPower5 * Math.pow(level, 5);
			return (long)cost;
		}
		
		@Override
		public void read(Json json, JsonValue jsonData) {
			id = jsonData.getInt("id");
			type = jsonData.getInt("type");
			chance = jsonData.getInt("chance");
			forgeMidLevel = jsonData.getInt("forge_mid_level");
			extraChance = jsonData.getInt("extra_chance");
			levelStep = jsonData.getFloat("level_step");
			extra = jsonData.getFloat("extra");
			scoreScale = jsonData.getFloat("score_scale");
			levelDiamondCost = jsonData.getFloat("level_diamond_cost");
			factorLinear = jsonData.getFloat("factor_linear");
			factorPower2 = jsonData.getFloat("factor_power2");
			factorPower3 = jsonData.getFloat("factor_power3");
			factorPower4 = jsonData.getFloat("factor_power4");
			factorPower5 = jsonData.getFloat("factor_power5");
			name = jsonData.getString("name");
			desc = jsonData.getString("desc");
			
			int[] temp = json.fromJson(int[].class, jsonData.getString("effect_players"));
			effectPlayers = new IntArray();
			effectPlayers.addAll(temp);
			
			temp = json.fromJson(int[].class, jsonData.getString("init_chance"));
			initChanceWeights = new WeightedItemPool();
			// init_chance is a flat id, weight list: [5,10,6,30] adds item 5 at weight 10 and item
			// 6 at weight 30; an odd trailing value is dropped by the integer division.
			int num = temp.length / 2;
			for (int i=0;i<num;i++) {
				initChanceWeights.addItem(temp[i * 2], temp[i * 2 + 1]);
			}
			
			// An unparsable color string is logged and set to white, so one bad row does not abort
			// loading.
			try {
				color = Color.valueOf(jsonData.getString("color"));
			} catch (Exception e) {
				e.printStackTrace();
				color = Color.WHITE;
			}
		}

		@Override
		public void write(Json json) {
			
		}
		
	}
	
	IntMap<ForgeInfo> forges = new IntMap<ForgeInfo>();
	WeightedItemPool chanceWeights = new WeightedItemPool();
	WeightedItemPool extraChanceWeights = new WeightedItemPool();
	
	private ForgeTable() {
		
	}
	
	public static ForgeTable parse(String text, Json json, JsonReader reader) {
		ForgeTable forgeTable = new ForgeTable();
		
		JsonValue root = reader.parse(text);
		int size = root.size;
		
		for (int i=0; i<size; i++) {
			ForgeInfo info = json.readValue(ForgeInfo.class, root.get(i));
			forgeTable.forges.put(info.id, info);
			
			// Rows with chance 0 or below stay reachable by id but are in neither pool, even if
			// their extraChance is positive.
			if (info.chance > 0) {
				forgeTable.chanceWeights.addItem(info.id, info.chance);
				forgeTable.extraChanceWeights.addItem(info.id, info.extraChance);
			}
		}
		
		return forgeTable;
	}
	
	public WeightedItemPool getChanceWeights() {
		return chanceWeights;
	}
	
	// Type 4 forges that affect the given player
	public ForgeInfo findByEffectPlayer(int playerId) {
		// IntMap iteration does not follow file order, so when several type 4 forges list the same
		// player, which one is returned is not fixed.
		for (ForgeInfo info : forges.values()) {
			if (info.type == 4 && info.effectPlayers.contains(playerId)) {
				return info;
			}
		}
		return null;
	}
	
	public ForgeInfo getCurrent() {
		return forges.get(extraChanceWeights.pollItem());
	}
	
	public ForgeInfo getForge(int id) {
		return forges.get(id);
	}
	
}
