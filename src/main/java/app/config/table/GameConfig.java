/*
 * Holds global game settings read from the first object of a JSON array; most settings are
 * per-level or per-slot lists stored as string-encoded arrays.
 */
package app.config.table;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class GameConfig implements Json.Serializable {
	public int initMoney;
	public int initDiamond;
	public String name;
	public int petId;
	public int coinId;
	public int diamondId;
	public float extraGemAttrProb;
	
	public int[] artifactCost;
	public int[] artifactSkillCost;
	public int[] reincarnationChapter;
	public int[] maxReincarnationCoinBonus;
	public int[] prestigeLevel;
	public int[] foreignLandOrbSkillPrestige;
	public int[] foreignLandOrbPrestige;
	public int[] swordmanPrestigeCon;
	public int[] usingSkillSlot;
	public float[] heroForgeFactor; // 英雄锻造系数
	public int[] unlockForgeSlotCost; // 解锁英雄锻炉插座消耗的钻石
	public float[] sacrificeSummonScale;

	public static GameConfig parse(String text, Json json, JsonReader reader) {
		// Only element 0 of the root array is read, through readValue, which creates the instance
		// and calls read; any further objects are ignored.
		return json.readValue(GameConfig.class, reader.parse(text).get(0));
	}
	
	/**
	 * Clamps the index to the last entry, so levels beyond the table reuse the final factor: with
	 * four factors, level 7 reads index 3.
	 */
	public float getHeroForgeFactorAt(int level) {
		return heroForgeFactor[Math.min(level, heroForgeFactor.length - 1)];
	}
	
	@Override
	public void read(Json json, JsonValue jsonData) {
		initMoney = jsonData.getInt("init_money");
		initDiamond = jsonData.getInt("init_diamond");
		name = jsonData.getString("name");
		petId = jsonData.getInt("pet_id");
		extraGemAttrProb = jsonData.getFloat("extra_gem_attr_prob");
		coinId = jsonData.getInt("coin_id");
		diamondId = jsonData.getInt("diamond_id");
		// Each of these columns holds a JSON array written as a string, so its text is parsed
		// again into an int or float array.
		artifactCost = json.fromJson(int[].class, jsonData.getString("artifact_cost"));
		artifactSkillCost = json.fromJson(int[].class, jsonData.getString("artifact_skill_cost"));
		usingSkillSlot = json.fromJson(int[].class, jsonData.getString("using_skill_slot"));
		maxReincarnationCoinBonus = json.fromJson(int[].class, jsonData.getString("max_reincarnation_coin_bonus"));
		prestigeLevel = json.fromJson(int[].class, jsonData.getString("prestige_level"));
		reincarnationChapter = json.fromJson(int[].class, jsonData.getString("reincarnation_chapter"));
		heroForgeFactor = json.fromJson(float[].class, jsonData.getString("hero_forge_factor"));
		sacrificeSummonScale = json.fromJson(float[].class, jsonData.getString("sacrifice_summon_scale"));
		unlockForgeSlotCost = json.fromJson(int[].class, jsonData.getString("unlock_forge_slot_cost"));
		foreignLandOrbSkillPrestige = json.fromJson(int[].class, jsonData.getString("foreign_land_orb_skill_prestige"));
		foreignLandOrbPrestige = json.fromJson(int[].class, jsonData.getString("foreign_land_orb_prestige"));
		swordmanPrestigeCon = json.fromJson(int[].class, jsonData.getString("swordman_prestige_con"));
	}

	@Override
	public void write(Json json) {
		
	}
}
