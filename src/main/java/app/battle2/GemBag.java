/*
 * Keeps the player's gems keyed by id, along with which gem the hero, the swordman and each pet
 * key wear, and which gems sit in the forge slots. Gems are created with rolled or given
 * attributes and gain experience through the forge slots in addExpToSlots, each attribute
 * levelling at thresholds from AttributeSynthesizer. Equip and forge entries hold gem ids only, so
 * removing a gem must clear them, and forgeGem first drops stale slot ids. read and write store
 * the whole bag as JSON, and read raises maxGemId so new ids continue past loaded ones.
 */
package app.battle2;

import app.battle.SaveProfile;
import app.battle.SoundRouter;
import app.battle.UiConstants;
import app.battle.skill2.AttributeSynthesizer;
import app.config.table.ForgeTable;
import app.config.table.GemTable;
import app.config.table.SpiritTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.util.ObfuscatedInt;
import com.badlogic.gdx.math.MathUtils;
import app.util.UiUtils;
import app.util.WeightedItemPool;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pools;

public class GemBag implements Json.Serializable {
	
	/**
	 * Ids of the equipped gems. New ids start at 2 because maxGemId begins at 1 and is
	 * pre-incremented, so 0 never names a gem and reads as empty.
	 */
	public int heroEquipedId;
	public int swordmanEquipedId;
	// 融炼槽中的宝石编号, 0 表示空槽
	public int[] forgeSlots = new int[3];
	// 扩展槽数
	public int maxForge = 1;
	// 所有宝石
	private IntMap<Gem> gems = new IntMap<Gem>();
	/**
	 * Maps a pet key to the id of the gem it wears; getEquipPosition returns that key, which
	 * GemPowerManager uses to find the matching state.
	 */
	public IntIntMap petEquiped = new IntIntMap();
	
	/**
	 * Refilled from the table weights on each rolled createGem call; drawn ids are removed so
	 * later rolls for the same gem pick other attributes.
	 */
	private WeightedItemPool rng = new WeightedItemPool();
	
	/**
	 * Highest gem id handed out or loaded; each new gem takes the next value.
	 */
	int maxGemId = 1;
	
	public GemBag() {
		
	}
	
	/**
	 * Only slots below maxForge are checked; a slot whose id is no longer in the map is reset to
	 * 0.
	 */
	private void clearInvalidForgeSlots() {
		for(int i=0; i<maxForge; i++) {
			if (forgeSlots[i] != 0) {
				if (!gems.containsKey(forgeSlots[i])) {
					forgeSlots[i] = 0;
				}
			}
		}
	}
	
	/**
	 * Walks every slot in forgeSlots, not only those below maxForge, and skips slots whose id
	 * names no gem (including 0). Each gem gets exp scaled by its slot's factor, and the sum is
	 * returned. Example: exp 1000 with factor 0.5 at slot 1 adds 500 to that gem and 500 to the
	 * result.
	 */
	public long addExpToSlots(long exp) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		long ret = 0;
		for(int i=0; i<forgeSlots.length; i++) {
			int id = forgeSlots[i];
			Gem g = gems.get(id);
			if (g != null) {
				// The cast truncates toward zero, so a product of 499.9 gives 499.
				final long toAdd = (long) (exp * profile.gameConfig.getHeroForgeFactorAt(i));
				ret += toAdd;
				g.applyExp(toAdd);
			}
		}
		return ret;
	}
	
	/**
	 * Adds one tenth of each attribute's exp (integer division) to the table base score, then
	 * scales by the extra attribute's scoreScale if one is set. Example: base 100 with exps 250
	 * and 39 gives 100 + 25 + 3 = 128; with scoreScale 1.5 the compound assignment narrows back to
	 * long, giving 192.
	 */
	public long calcGemPower(SaveProfile profile, Gem g) {
		GemTable.Gem t = profile.gemName.getById(g.nameId);
		long value = t.baseScore;
		Array<GemAttribute> attrs = g.getAttrs();
		for(int t2=0; t2<attrs.size; t2++) {
			value += attrs.get(t2).exp / 10;
		}
		
		if (g.extraAttrId != 0) {
			ForgeTable.ForgeInfo policy = profile.gemAttribute.getForge(g.extraAttrId);
			value *= policy.scoreScale;
		}
		
		return value;
	}
	
	public Gem getGem(int id) {
		return gems.get(id);
	}
	
	/**
	 * Returns null once 36 gems are held. Attributes are rolled in one of three ways by nameId;
	 * addAttr drops a duplicate or null result, so a gem can end with fewer attributes than rolls
	 * passed. The id is assigned only after the attributes are built.
	 */
	public Gem createGem(int nameId, int extraAttrId) {
		final int maxGems = 36;
		if (gems.size >= maxGems) {
			return null;
		}
		
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		GemTable.Gem temp = profile.gemName.getById(nameId);
		final Gem gem = new Gem();
		final AttributeSynthesizer synthesizer = ServiceLocator.get().getInstance(AttributeSynthesizer.class);
		
		if (nameId == 306) {
			IntArray dest = new IntArray();
			dest.addAll(UiConstants.orderIds);
			UiUtils.shuffle(dest);
			
			// Entry i of attrProbability decides whether the i-th shuffled id is kept; ids are
			// matched through findByEffectPlayer and skipped when no forge entry matches.
			for(int i=0; i<temp.attrProbability.length; i++) {
				if (MathUtils.randomBoolean(temp.attrProbability[i])) {
					// Passing rolls past the end of the shuffled list add nothing.
					if (i < dest.size) {
						int attrId = dest.get(i);
						ForgeTable.ForgeInfo policy = profile.gemAttribute.findByEffectPlayer(attrId);
						if (policy != null) {
							GemAttribute genAttr = synthesizer.createEntry(policy);
							gem.addAttr(genAttr);
						}
					}
				}
			}
		} else if (nameId == 107) {
			// This branch ignores the extraAttrId argument and sets it from forge entry 33, then
			// adds entries 33 and 1 without any random roll.
			ForgeTable.ForgeInfo policy = profile.gemAttribute.getForge(33);
			extraAttrId = policy.id;
			if (policy != null) {
				GemAttribute genAttr = synthesizer.createEntry(policy);
				gem.addAttr(genAttr);
			}
			
			policy = profile.gemAttribute.getForge(1);
			if (policy != null) {
				GemAttribute genAttr = synthesizer.createEntry(policy);
				gem.addAttr(genAttr);
			}
		} else {
			rng.copyFrom(profile.gemAttribute.getChanceWeights());
			for(int i=0; i<temp.attrProbability.length; i++) {
				if (MathUtils.randomBoolean(temp.attrProbability[i])) {
					ForgeTable.ForgeInfo policy;
					// A nonzero extraAttrId replaces the weighted draw for the first roll only,
					// and only when that roll passes.
					if (i == 0 && extraAttrId != 0) {
						policy = profile.gemAttribute.getForge(extraAttrId);
					} else {
						policy = profile.gemAttribute.getForge(rng.pollItem());
					}
					
					GemAttribute genAttr = synthesizer.createEntry(policy);
					gem.addAttr(genAttr);
					rng.removeItem(policy.id);
				}
			}
		}
		
		gem.id = (++maxGemId);
		gem.nameId = nameId;
		gem.extraAttrId = extraAttrId;
		// Scored through the synthesizer here; refreshGemPower later replaces this with
		// calcGemPower.
		gem.score = synthesizer.evaluate(gem);
		
		gems.put(gem.id, gem);
		ServiceLocator.get().getInstance(SoundRouter.class).playEffect(19, 1L);
		ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
		return gem;
	}
	
	/**
	 * Builds a gem from explicit forge ids in the given order; the first id becomes extraAttrId,
	 * so attrs must hold at least one entry or the index throws. A repeated id is dropped by
	 * addAttr.
	 */
	public Gem createGemWithAttrs(int nameId, int[] attrs) {
		final int maxGems = 36;
		if (gems.size >= maxGems) {
			return null;
		}
		
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		final Gem gem = new Gem();
		final AttributeSynthesizer synthesizer = ServiceLocator.get().getInstance(AttributeSynthesizer.class);
		
		for(int i=0; i<attrs.length; i++) {
			ForgeTable.ForgeInfo f = profile.gemAttribute.getForge(attrs[i]);
			GemAttribute genAttr = synthesizer.createEntry(f);
			gem.addAttr(genAttr);
		}
		
		gem.id = (++maxGemId);
		gem.nameId = nameId;
		gem.extraAttrId = attrs[0];
		gem.score = synthesizer.evaluate(gem);
		
		gems.put(gem.id, gem);
		ServiceLocator.get().getInstance(SoundRouter.class).playEffect(19, 1L);
		ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
		return gem;
	}
	
	public void clearPetEquiped() {
		petEquiped.clear();
	}
	
	/**
	 * Overwrites every gem's score with calcGemPower.
	 */
	public void refreshGemPower(SaveProfile profile) {
		for(Gem gem : gems.values()) {
			gem.score = calcGemPower(profile, gem);
		}
	}
	
	/**
	 * Puts the gem's id into the first empty slot below maxForge and returns false when all of
	 * those are taken.
	 */
	public boolean forgeGem(Gem gem) {
		if (gem == null) {
			return false;
		}
		
		clearInvalidForgeSlots();
		
		for(int i=0; i<maxForge; i++) {
			if (forgeSlots[i] == 0) {
				forgeSlots[i] = gem.id;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns 0 for the hero, 3000 for the swordman, the pet key for a pet, or -1 when unequipped;
	 * these are the keys GemPowerManager stores its states under.
	 */
	public int getEquipPosition(Gem gem) {
		if (gem.id == heroEquipedId) {
			return 0;
		} else if (gem.id == swordmanEquipedId) {
			return 3000;
		} else {
			// Linear scan; the first pet key holding this id wins.
			for(IntIntMap.Entry e : petEquiped.entries()) {
				if (e.value == gem.id) {
					return e.key;
				}
			}
			return -1;
		}
	}
	
	public Gem getPetGem(int heroKey) {
		int gemId = petEquiped.get(heroKey, 0);
		if (gemId == 0) {
			return null;
		}
		return gems.get(gemId);
	}
	
	/**
	 * Acts only when every slot below maxForge is empty, then fills them with gem ids in the map's
	 * key iteration order until slots or gems run out.
	 */
	public void fillForgeSlots() {
		if (isForgeEmpty()) {
			if (gems.size > 0) {
				// The pooled array is cleared before use because a pooled instance may still hold
				// earlier values, and it goes back to the pool afterwards.
				IntArray container = Pools.obtain(IntArray.class);
				container.clear();
				
				IntMap.Keys keys = gems.keys();
				while (keys.hasNext) {
					container.add(keys.next());
				}
				for(int i=0; i<maxForge && container.size > 0; i++) {
					forgeSlots[i] = container.removeIndex(0);
				}
				
				Pools.free(container);
			}
		}
	}
	
	/**
	 * Returns the live map, so changes made through it skip the forge and equip bookkeeping done
	 * by removeGem.
	 */
	public IntMap<Gem> getGems() {
		return gems;
	}
	
	public boolean containsGem(Gem g) {
		if (g == null) {
			return false;
		}
		return gems.containsKey(g.id);
	}
	
	public Gem getHeroGem() {
		return gems.get(heroEquipedId);
	}
	
	/**
	 * Checks every slot, including those at or past maxForge.
	 */
	public boolean isForged(Gem g) {
		if (g == null) {
			return false;
		}
		
		for(int i=0; i<forgeSlots.length; i++) {
			if (g.id == forgeSlots[i]) {
				return true;
			}
		}
		
		return false;
	}
	
	public Gem getSwordmanGem() {
		return gems.get(swordmanEquipedId);
	}
	
	/**
	 * Clears only the first slot holding the id.
	 */
	public boolean unforgeGem(Gem gem) {
		if (gem == null) {
			return false;
		}
		
		for(int i=0; i<forgeSlots.length; i++) {
			if (gem.id == forgeSlots[i]) {
				forgeSlots[i] = 0;
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Recomputes each gem's summed attribute level in stats; score is left as it is.
	 */
	public void resetGems() {
		for(Gem gem : gems.values()) {
			gem.updateScore();
		}
	}
	
	/**
	 * Detaches the gem from its forge slot, the hero equip and the first pet entry holding it,
	 * then drops it from the map; returns whether the map held it.
	 */
	public boolean removeGem(Gem gem) {
		if (gem == null) {
			return false;
		}
		unforgeGem(gem);
		if (heroEquipedId == gem.id) {
			heroEquipedId = 0;
		}
		for(IntIntMap.Entry e : petEquiped.entries()) {
			if (e.value == gem.id) {
				// The loop breaks right after removing so the entries iterator is not advanced
				// over a changed map.
				petEquiped.remove(e.key, 0);
				break;
			}
		}
		return gems.remove(gem.id) != null;
	}
	
	/**
	 * Only slots below maxForge count; ids in later slots are ignored.
	 */
	public boolean isForgeEmpty() {
		for(int i=0; i<maxForge; i++) {
			if (forgeSlots[i] != 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Clears the first match in the order hero, swordman, pet, and returns whether any was found.
	 */
	public boolean unequipGem(Gem g) {
		if (g == null) {
			return false;
		}
		if (g.id == heroEquipedId) {
			heroEquipedId = 0;
			return true;
		} else if (g.id == swordmanEquipedId) {
			swordmanEquipedId = 0;
			return true;
		} else {
			for(IntIntMap.Entry e : petEquiped.entries()) {
				if (e.value == g.id) {
					petEquiped.remove(e.key, 0);
					return true;
				}
			}
			return false;
		}
	}
	
	public boolean isFull() {
		return gems.size >= 35;
	}

	/**
	 * heroEquiped has no default, so the key must be present. The forge array grows when the saved
	 * one is longer but never shrinks, and a shorter saved array leaves later slots as they were.
	 * Loaded gems are added to the existing map, and pet_equiped may be absent.
	 */
	@Override
	public void read(Json json, JsonValue jv) {
		maxForge = jv.getInt("maxForge", 1);
		heroEquipedId = jv.getInt("heroEquiped");
		swordmanEquipedId = jv.getInt("swordmanEquiped", 0);
		
		int[] es = jv.get("forgeing").asIntArray();
		if (es.length > forgeSlots.length) {
			forgeSlots = new int[es.length];
		}
		for(int i=0; i<es.length; i++) {
			forgeSlots[i] = es[i];
		}
		JsonValue jarr = jv.get("gems");
		for(int i=0; i<jarr.size; i++) {
			Gem g = json.readValue(Gem.class, jarr.get(i));
			gems.put(g.id, g);
			maxGemId = Math.max(maxGemId, g.id);
		}
		
		JsonValue pet_equiped = jv.get("pet_equiped");
		if (pet_equiped != null) {
			UiUtils.readIntIntMap(petEquiped, pet_equiped);
		}
	}

	/**
	 * Key names must match read; the full forgeSlots length is written, and maxGemId is not stored
	 * since read rebuilds it from the gem ids.
	 */
	@Override
	public void write(Json json) {
		json.writeValue("maxForge", maxForge);
		json.writeValue("heroEquiped", heroEquipedId);
		json.writeValue("swordmanEquiped", swordmanEquipedId);
		json.writeArrayStart("forgeing");
		for(int i=0; i<forgeSlots.length; i++) {
			json.writeValue(forgeSlots[i]);
		}
		json.writeArrayEnd();
		
		json.writeArrayStart("gems");
		for(Gem g : gems.values()) {
			json.writeValue(g);
		}
		json.writeArrayEnd();
		
		UiUtils.writeIntIntMap(petEquiped, json, "pet_equiped");
	}
	
	/**
	 * One gem: its id, table name id, extra attribute id and attribute list. stats holds the
	 * summed attribute levels from updateScore; score holds the power value set by GemBag.
	 */
	public static class Gem implements Json.Serializable {
		public int id;
		public int nameId;
		public int extraAttrId;
		
		public ObfuscatedInt stats = new ObfuscatedInt();
		public long score;
		
		Array<GemAttribute> attrs = new Array<GemAttribute>();
		
		public int indexOfAttr(int attrId) {
			for(int i=0; i<attrs.size; i++) {
				if (attrs.get(i).attrId == attrId) {
					return i;
				}
			}
			return -1;
		}
		
		public void clearAttrs() {
			attrs.clear();
		}

		/**
		 * Attribute i gains exp × spiritScoreFactor[i] × bonusAttr[min(i, last)], times (1 +
		 * extra) more for the extra attribute. Example: exp 100, factor 0.5 and bonus 2 give 100,
		 * or 120 with extra 0.2. spiritScoreFactor is indexed directly, so it must be at least as
		 * long as the attribute list. When any attribute crosses its threshold, stats is refreshed
		 * and an event carrying the gem id is posted.
		 */
		public void applyExp(long exp) {
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
			final SpiritTable gc = profile.gemConfig;
			GemTable.Gem temp = profile.gemName.getById(nameId);
			
			boolean statsChanged = false;
			for(int i=0; i<attrs.size; i++) {
				GemAttribute attr = attrs.get(i);
				// Attributes past the end of bonusAttr reuse its last value.
				int attrIndex = Math.min(i, temp.bonusAttr.length-1);
				float scale = temp.bonusAttr[attrIndex];
				
				long expIncr;
				if (attr.attrId == extraAttrId) {
					ForgeTable.ForgeInfo f = profile.gemAttribute.getForge(extraAttrId);
					expIncr = (long) (exp * gc.spiritScoreFactor[i] * (1 + f.extra) * scale);
				} else {
					expIncr = (long) (exp * gc.spiritScoreFactor[i] * scale);
				}
				statsChanged |= attr.addExp(expIncr);
			}
			
			if (statsChanged) {
				updateScore();
				ServiceLocator.get().getInstance(EventBus.class).post(
					1045, id);
			}
		}
		
		public Array<GemAttribute> getAttrs() {
			return attrs;
		}
		
		public boolean removeAttr(GemAttribute attr) {
			return attrs.removeValue(attr, true);
		}
		
		public GemAttribute getAttrAt(int index) {
			return attrs.get(index);
		}
		
		/**
		 * Writes the level sum to stats only; score is not changed.
		 */
		public void updateScore() {
			AttributeSynthesizer synthesizer = ServiceLocator.get().getInstance(AttributeSynthesizer.class);
			int sum = 0;
			for(int i=0; i<attrs.size; i++) {
				sum += synthesizer.getLevel(attrs.get(i));
			}
			stats.setValue(sum);
		}
		
		public GemAttribute findAttr(int attrId) {
			for(int i=0; i<attrs.size; i++) {
				GemAttribute score = attrs.get(i);
				if (score.attrId == attrId) {
					return score;
				}
			}
			return null;
		}
		
		public boolean hasAttr(int id) {
			for(int i=0; i<attrs.size; i++) {
				GemAttribute score = attrs.get(i);
				if (score.attrId == id) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Rejects null and any attribute whose attrId is already present, and refreshes stats
		 * after a successful add.
		 */
		public boolean addAttr(GemAttribute attr) {
			if (attr == null) {
				return false;
			}
			
			for(int i=0; i<attrs.size; i++) {
				if (attrs.get(i).attrId == attr.attrId) {
					return false;
				}
			}
			
			attrs.add(attr);
			updateScore();
			return true;
		}

		/**
		 * Attributes are appended directly, bypassing addAttr, so neither stats nor score is set
		 * here; resetGems and refreshGemPower recompute them.
		 */
		@Override
		public void read(Json json, JsonValue jv) {
			id = jv.getInt("id");
			nameId = jv.getInt("nid");
			extraAttrId = jv.getInt("eid");
			JsonValue jarr = jv.get("attr");
			for(int i=0; i<jarr.size; i++) {
				GemAttribute att = json.readValue(GemAttribute.class, jarr.get(i));
				attrs.add(att);
			}
		}

		/**
		 * stats and score are not saved; they are derived again after loading.
		 */
		@Override
		public void write(Json json) {
			json.writeValue("id", id);
			json.writeValue("nid", nameId);
			json.writeValue("eid", extraAttrId);
			
			json.writeArrayStart("attr");
			for(int i=0; i<attrs.size; i++) {
				json.writeValue(attrs.get(i));
			}
			json.writeArrayEnd();
		}

		@Override
		public String toString() {
			return "GemInfo [id=" + id + ", nameId=" + nameId + ", extraAttrId=" + extraAttrId + ", score=" + score + "]";
		}
		
		
	}
	
	/**
	 * exp is the running total; nextExp caches the next level threshold, is not saved, and stays 0
	 * until getProgress or addExp computes it.
	 */
	public static class GemAttribute implements Json.Serializable {
		public int attrId;
		public int level;
		public long exp;
		public long nextExp;
		
		/**
		 * Fills nextExp if needed, takes the exp of the level below the current one as the lower
		 * bound, and returns how far exp lies between the two. Example: bound 100, nextExp 300,
		 * exp 200 gives 0.5; exp below the bound is clamped to 0.
		 */
		public float getProgress() {
			AttributeSynthesizer synthesizer = ServiceLocator.get().getInstance(AttributeSynthesizer.class);
			if (nextExp == 0) {
				nextExp = synthesizer.nextExpThreshold(exp, attrId);
			}
			long intervalLower = synthesizer.expOfLevel(Math.max(0, synthesizer.levelFromExp(exp, attrId) - 1), attrId);
			return Math.max(0, exp - intervalLower) / (float)(nextExp - intervalLower);
		}
		
		/**
		 * Returns true only when exp reaches the cached threshold, and recomputes it once even if
		 * several levels were passed. After loading nextExp is 0, so the first call with a
		 * non-negative amount returns true.
		 */
		public boolean addExp(long e) {
			exp += e;
			if (exp >= nextExp) {
				// 升级
				AttributeSynthesizer synthesizer = ServiceLocator.get().getInstance(AttributeSynthesizer.class);
				nextExp = synthesizer.nextExpThreshold(exp, attrId);
				return true;
			}
			return false;
		}
		
		@Override
		public void read(Json json, JsonValue jv) {
			attrId = jv.getInt("a");
			level = jv.getInt("b");
			exp = jv.getLong("e");
		}

		@Override
		public void write(Json json) {
			json.writeValue("a", attrId);
			json.writeValue("b", level);
			json.writeValue("e", exp);
		}
		
		
	}
}
