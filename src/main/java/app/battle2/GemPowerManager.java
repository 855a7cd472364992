/*
 * Turns equipped gems into bonus values per wearer. initStates creates one GemPowerState for each
 * fixed key (0 hero, 3000 swordman, 1 to 13 pets). refreshStates zeroes every state and rebuilds
 * it from the gem bag's equip data; refreshState rebuilds only the wearer of one gem and sends a
 * message for wearers other than the hero. Each state's recalcState turns attribute levels from
 * AttributeSynthesizer and forge table data into named bonus fields.
 */
package app.battle2;

import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.battle.skill2.AttributeSynthesizer;
import app.battle2.GemBag.Gem;
import app.battle2.GemBag.GemAttribute;
import app.config.table.ForgeTable;
import app.event.MessageEvent;
import app.director.ServiceLocator;

import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;

public class GemPowerManager {
	GemPowerState heroSlot;
	GemPowerState swordmanSlot;
	
	/**
	 * Keys match GemBag.getEquipPosition; a key not put in initStates has no state.
	 */
	IntMap<GemPowerState> states = new IntMap<GemPowerManager.GemPowerState>();
	/**
	 * Read once when the object is built, so SaveProfile must be registered in the locator before
	 * construction.
	 */
	SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
	
	public GemPowerManager() {
		initStates();
	}
	
	private void initStates() {
		GemPowerState state = heroSlot = new GemPowerState(0);
		states.put(0, state);
		state = swordmanSlot = new GemPowerState(3000);
		states.put(3000, state);
		
		states.put(1, new GemPowerState(1));
		states.put(3, new GemPowerState(3));
		states.put(2, new GemPowerState(2));
		states.put(6, new GemPowerState(6));
		
		states.put(5, new GemPowerState(5));
		states.put(7, new GemPowerState(7));
		states.put(8, new GemPowerState(8));
		states.put(9, new GemPowerState(9));
		
		states.put(4, new GemPowerState(4));
		states.put(10, new GemPowerState(10));
		states.put(11, new GemPowerState(11));
		states.put(12, new GemPowerState(12));
		
		states.put(13, new GemPowerState(13));
	}
	
	public GemPowerState getHeroState() {
		return heroSlot;
	}
	
	public GemPowerState getStateById(int playerId) {
		return this.states.get(playerId);
	}
	
	public GemPowerState getSwordmanState() {
		return swordmanSlot;
	}
	
	public GemPowerState getStateByIndex(int index) {
		return states.get(index);
	}
	
	/**
	 * Every state is zeroed first so wearers who lost their gem read zero; pets are rebuilt before
	 * the hero and swordman.
	 */
	public void refreshStates() {
		GemBag gemBag = gameData.user.gemModel;
		
		for(GemPowerState st : states.values()) {
			st.resetState();
		}
		
		for(IntIntMap.Entry e : gemBag.petEquiped.entries()) {
			int heroKey = e.key;
			int gemId = e.value;
			final Gem gem = gemBag.getGem(gemId);
			if (gem != null) {
				GemPowerState state = states.get(heroKey);
				state.recalcState(gem);
			}
		}
		
		final Gem gem = gemBag.getHeroGem();
		if (gem != null) {
			heroSlot.recalcState(gem);
		}
		
		final Gem gem2 = gemBag.getSwordmanGem();
		if (gem2 != null) {
			swordmanSlot.recalcState(gem2);
		}
	}
	
	/**
	 * Returns without change when the gem is missing or not equipped. Only the hero position 0
	 * sends no message; the swordman sends one with arg1 3000.
	 */
	public void refreshState(int gemId) {
		GemBag gemBag = gameData.user.gemModel;
		final Gem gem = gemBag.getGem(gemId);
		int pos = gem == null ? -1 : gemBag.getEquipPosition(gem);
		if (gemId == -1 || pos == -1) {
			return;
		}
		
		GemPowerState state = states.get(pos);
		state.recalcState(gem);
		
		if (pos != 0) {
			MessageEvent e = MessageEvent.obtain(65);
			e.arg1 = pos;
			ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(e);
		}
	}
	
	/**
	 * Bonus values for one wearer; every field is rebuilt from a single gem by recalcState, and
	 * step counts from 0 to 2.
	 */
	public static class GemPowerState {
		public int playerId;
		
		public float damage;
		public float hp;
		public float criDmg;
		public float criChance;
		public float talentArea;
		public float talentDuration;
		public float talentFrequency;
		public float talentDmg;
		public float talentBuff;
		public float heroCure;
		public float heroCopyDmg;
		public float heroBubbleProtect;
		public float heroChainLightingDmg;
		public float heroDmgBoostMaxAdded;
		public float heroFireworldCount;
		
		public float dragonBilly;
		public float dragonWatson;
		public float dragonThunder;
		public float dragonRock;
		public float dragonLinsey;
		public float dragonFenly;
		public float dragonIcy;
		public float dragonBarlong;
		public float dragonTigrex;
		public float dragonGolden;
		
		public int step;
		
		public float heroExtraA;
		public float heroExtraB;
		
		public float talentExtra;
		public float talentExtraAlt;
		
		public GemPowerState(int player) {
			playerId = player;
		}
		
		// 按属性编号写入对应的加成字段
		private void applyAttr(GemAttribute p, float aggregatedValue) {
			// Most attributes are divided by 100, id 6 by 10, id 12 by 300, while 15 and 20 to 29
			// are stored raw. Example: 250 on id 1 gives damage 2.5. Each case overwrites its
			// field, and ids outside 1 to 29 are ignored.
			float levelScores = aggregatedValue;
			
			switch (p.attrId) {
			case 1:
				this.damage = levelScores / 100;
				break;
			case 2:
				this.hp = levelScores / 100;
				break;
			case 3:
				this.criDmg = levelScores / 100;
				break;
			case 4:
				this.criChance = levelScores / 100;
				break;
			case 5:
				this.talentArea = levelScores / 100;
				break;
			case 6:
				this.talentDuration = levelScores / 10;
				break;
			case 7:
				this.talentFrequency = levelScores / 100;
				break;
			case 8:
				this.talentDmg = levelScores / 100;
				break;
			case 9:
				this.talentBuff = levelScores / 100;
				break;
			case 10:
				this.heroCure = levelScores / 100;
				break;
			case 11:
				this.heroCopyDmg = levelScores / 100;
				break;
			case 12:
				this.heroBubbleProtect = levelScores / 300;
				break;
			case 13:
				this.heroChainLightingDmg = levelScores / 100;
				break;
			
			case 14:
				this.heroDmgBoostMaxAdded = levelScores / 100;
				break;
			case 15:
				this.heroFireworldCount = levelScores;
				break;
			
			case 16:
				this.heroExtraA = levelScores / 100;
				break;
			case 17:
				this.heroExtraB = levelScores / 100;
				break;
				
			case 18:
				this.talentExtraAlt = levelScores / 100;
				break;
			case 19:
				this.talentExtra = levelScores / 100;
				break;
				
			case 20:
				this.dragonBilly = levelScores;
				break;
			case 21:
				this.dragonWatson = levelScores;
				break;
			case 22:
				this.dragonThunder = levelScores;
				break;
			case 23:
				this.dragonRock = levelScores;
				break;
			case 24:
				this.dragonLinsey = levelScores;
				break;
			
			case 25:
				this.dragonFenly = levelScores;
				break;
			case 26:
				this.dragonIcy = levelScores;
				break;
			case 27:
				this.dragonBarlong = levelScores;
				break;
			case 28:
				this.dragonTigrex = levelScores;
				break;
			case 29:
				this.dragonGolden = levelScores;
				break;
			}
		}
		
		/**
		 * The first attribute whose forge type is 4 and whose effectPlayers include this playerId
		 * gives level × levelStep, where level is the exp-derived level plus the stored level;
		 * otherwise 0.
		 */
		private float calcTalentBonus(Gem g) {
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
			AttributeSynthesizer synthesizer = ServiceLocator.get().getInstance(AttributeSynthesizer.class);
			
			for(int i=0; i<g.attrs.size; i++) {
				GemAttribute att = g.attrs.get(i);
				ForgeTable.ForgeInfo policy = profile.gemAttribute.getForge(att.attrId);
				if (policy.type == 4 && policy.effectPlayers.contains(playerId)) {
					int l = synthesizer.levelFromExp(att.exp, att.attrId) + att.level;
					return l * policy.levelStep;
				}
			}
			return 0;
		}
		
		/**
		 * Any new bonus field must be zeroed here too, since recalcState relies on this to drop
		 * the old gem's values.
		 */
		public void resetState() {
			this.damage = 0;
			this.hp = 0;
			this.criDmg = 0;
			this.criChance = 0;
			this.talentArea = 0;
			this.talentDuration = 0;
			this.talentFrequency = 0;
			this.talentDmg = 0;
			this.talentBuff = 0;
			this.heroCure = 0;
			this.heroCopyDmg = 0;
			this.heroBubbleProtect = 0;
			this.heroChainLightingDmg = 0;
			this.heroDmgBoostMaxAdded = 0;
			this.heroFireworldCount = 0;
			
			this.heroExtraA = 0;
			this.heroExtraB = 0;
			
			this.talentExtra = 0;
			this.talentExtraAlt = 0;
			
			this.dragonBilly = 0;
			this.dragonWatson = 0;
			this.dragonThunder = 0;
			this.dragonRock = 0;
			this.dragonLinsey = 0;
			this.dragonFenly = 0;
			this.dragonIcy = 0;
			this.dragonBarlong = 0;
			this.dragonTigrex = 0;
			this.dragonGolden = 0;
			
			this.step = 0;
		}
		
		/**
		 * Starts from zero and stops there when the profile's clearGem flag is set. Each
		 * attribute's level is the exp-derived level plus the stored level. Example: level 5,
		 * levelStep 2 and talent bonus 0.5 give 5 × 2 × 1.5 = 15 for a damage attribute, so damage
		 * becomes 0.15.
		 */
		public void recalcState(Gem g) {
			resetState();
			
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
			AttributeSynthesizer synthesizer = ServiceLocator.get().getInstance(AttributeSynthesizer.class);
			
			if (profile.user.clearGem) {
				return;
			}
			
			float talentBonus = calcTalentBonus(g);
			for(int i=0; i<g.attrs.size; i++) {
				GemAttribute attr = g.attrs.get(i);
				ForgeTable.ForgeInfo policy = profile.gemAttribute.getForge(attr.attrId);
				int l = synthesizer.levelFromExp(attr.exp, attr.attrId) + attr.level;
				
				float value;
				float fac;
				// 天赋属性生效时放大其余属性
				if (talentBonus > 0 && policy.type != 4) {
					value = l * policy.levelStep;
					fac = 1 + talentBonus;
				} else {
					// Without a talent bonus, or for the talent attribute itself, the product is
					// still level × levelStep, just unscaled.
					value = l;
					fac = policy.levelStep;
				}
				
				applyAttr(attr, value * fac);
			}
			
			// Only non-hero states, the swordman included, count steps: one for
			// synthesizer.hasAttributes and one for the first type-2 attribute that affects this
			// player.
			if (playerId != 0) {
				if (synthesizer.hasAttributes(g, playerId)) {
					step += 1;
				}
				for(int i=0; i<g.attrs.size; i++) {
					GemAttribute s = g.attrs.get(i);
					ForgeTable.ForgeInfo policy = profile.gemAttribute.getForge(s.attrId);
					if (policy.type != 2) {
						continue;
					}
					if (policy.effectPlayers.contains(playerId)) {
						step += 1;
						break;
					}
				}
			}
		}

		@Override
		public String toString() {
			return "GemPowerState [playerId=" + playerId + ", damage=" + damage + ", hp=" + hp + ", criDmg=" + criDmg + ", criChance=" + criChance + ", talentArea="
				+ talentArea + ", talentDuration=" + talentDuration + ", talentFrequency=" + talentFrequency + ", talentDmg=" + talentDmg + ", talentBuff=" + talentBuff
				+ ", heroCure=" + heroCure + ", heroCopyDmg=" + heroCopyDmg + ", heroBubbleProtect=" + heroBubbleProtect + ", heroChainLightingDmg=" + heroChainLightingDmg
				+ ", heroDmgBoostMaxAdded=" + heroDmgBoostMaxAdded + ", heroFireworldCount=" + heroFireworldCount + ", dragonBilly=" + dragonBilly + ", dragonWatson="
				+ dragonWatson + ", dragonThunder=" + dragonThunder + ", dragonRock=" + dragonRock + ", dragonLinsey=" + dragonLinsey + ", dragonFenly=" + dragonFenly
				+ ", dragonIcy=" + dragonIcy + ", dragonBarlong=" + dragonBarlong + ", dragonTigrex=" + dragonTigrex + ", dragonGolden=" + dragonGolden + ", step="
				+ step + "]";
		}
	}
}
