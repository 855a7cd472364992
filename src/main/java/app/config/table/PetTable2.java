/*
 * Holds per-pet config and per-level stats and turns them into current and next-level gold and exp
 * income. load reads the pet rows keyed by id, then attaches each level row to its pet by petId
 * while summing the gold and exp values, and finally sorts each pet's levels in ascending order.
 * verifyTotals later recomputes those sums and reports a mismatch through GameHelper. PetInfo's
 * income methods combine a level row's base values with bonuses taken from services looked up
 * through ServiceLocator, so those services must be registered before any of them is called.
 */
package app.config.table;

import app.battle.MusicManager;
import app.battle.SoundRouter;
import app.battle.skill2.GameHelper;
import app.battle2.ArtifactStateResolver;
import app.battle2.BattleState;
import app.battle2.GemPowerManager;
import app.battle2.PetAbilityTable;
import app.battle2.SuperOrbResolver;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.util.ObfuscatedInt;
import app.util.UiUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class PetTable2 {

    /**
     * Keyed by PetInfo.id. The PetInfo objects are shared and mutable, since each one carries its
     * own current level.
     */
    IntMap<PetInfo> pets = new IntMap<>();
    /**
     * Sums of every level row's goldValue and expValue, taken at load time. verifyTotals compares
     * against them.
     */
    long totalGoldValue;
    long totalExpValue;

    private PetTable2() {
    }

    /**
     * The pet file must be read before the level file, because each level row looks up its pet. A
     * level row whose petId has no pet makes get return null, and the add then throws
     * NullPointerException.
     */
    public static PetTable2 load(String petFile, String levelFile, Json json, JsonReader reader) {
        PetTable2 t = new PetTable2();
        JsonValue petsJson = reader.parse(petFile);
        for (int i = 0; i < petsJson.size; i++) {
            JsonValue jv = petsJson.get(i);
            PetInfo petInfo = json.readValue(PetInfo.class, jv);
            t.pets.put(petInfo.id, petInfo);
        }

        // read level
        JsonValue levelJson = reader.parse(levelFile);
        for (int i = 0; i < levelJson.size; i++) {
            JsonValue jv = levelJson.get(i);
            PetLevel petLevel = json.readValue(PetLevel.class, jv);
            t.totalExpValue += petLevel.expValue;
            t.totalGoldValue += petLevel.goldValue;
            PetInfo petInfo = t.pets.get(petLevel.petId);
            petInfo.levels .add(petLevel);
        }

        // then sort by level value
        LevelComparator lc = new LevelComparator();
        // Sorting after every row is attached lets the level file list rows in any order.
        // Afterwards levels.get(n - 1) is the row for level n, as long as a pet's levels run 1, 2,
        // 3 and so on without gaps.
        for (PetInfo p : t.pets.values()) {
            p.levels.sort(lc);
        }

        return t;
    }

    public PetInfo getPet(int id) {
        return pets.get(id);
    }

    // compares the level sums against the totals recorded at load time
    public void verifyTotals() {
        long sum1 = 0;
        long sum2 = 0;
        for (PetInfo pi : pets.values()) {
            for (int i = 0, len = pi.levels.size; i < len; i++) {
                PetLevel lv = pi.levels.get(i);
                sum1+=lv.goldValue;
                sum2+=lv.expValue;
            }
        }

        // Gold and exp are checked together. If either sum differs, for example because one
        // level's goldValue was raised by 10 after load, the message goes to
        // GameHelper.submitUserMachine. Nothing is thrown or restored here.
        if (sum1!=totalGoldValue || sum2!=totalExpValue) {
            GameHelper.submitUserMachine("pet data has been modified.");
        }
    }

    public IntMap<PetInfo> getPets() {
        return pets;
    }

    /**
     * One row of the level file, whose short source keys are mapped to fields in read. PetInfo's
     * per-second methods divide by chance.
     */
    public final static class PetLevel implements Json.Serializable {
        public int petId;
        public int resId;
        public int level;
        public long goldValue;
        public long expValue;
        public int star;
        public long updateTime;
        public float chance;
        public int skillId;
        public int rebirth;
        public float critDmgRate;
        public float critChanceRate;
        public int diamondBonus;

        @Override
        public void read(Json json, JsonValue jsonData) {
            // All thirteen keys are required, because getInt, getLong and getFloat without a
            // default throw when a key is absent.
            petId = jsonData.getInt("pd");
            resId = jsonData.getInt("rd");
            level = jsonData.getInt("l");
            goldValue = jsonData.getLong("d");
            expValue = jsonData.getLong("h");
            star = jsonData.getInt("s");
            chance = jsonData.getFloat("c");
            updateTime = jsonData.getLong("lu");
            skillId = jsonData.getInt("sk");
            rebirth = jsonData.getInt("re");
            critDmgRate = jsonData.getFloat("crd");
            critChanceRate = jsonData.getFloat("crc");
            diamondBonus = jsonData.getInt("db");
        }

        @Override
        public void write(Json json) {

        }
    }

    /**
     * Static config for one pet plus its mutable current level. Level 0 means the pet is locked,
     * and level n selects levels.get(n - 1).
     */
    public static class PetInfo implements Json.Serializable {
        public int id;
        public int type;
        public int hatchCount;
        public float energy;
        public int talentSkill;
        public String name;
        public String moveAnim;
        public String eggSprite;
        public String criticalHitAnim;
        public String idleAnim;
        /**
         * Starts at 0, meaning locked. It changes only through setLevel and levelUp.
         */
        public ObfuscatedInt level = new ObfuscatedInt(0);
        public Array<String> attackAnims;
        /**
         * Filled and sorted by PetTable2.load, not by read.
         */
        public Array<PetLevel> levels = new Array<>();

        public int behavior;

        public int starLevel;
        public int heroBullet;
        public int bulletChance;
        public int unlockPrestige;
        public String deadSfx;
        public String attackSfx;

        public boolean postAttack;

        public String contractName;
        public String contractIcon;

        public int skillIds[];
        public int skillChances[];
        public IntArray talentElements;
        public float summonCostCoef;
        public int levelTrigger120;
        public int levelTrigger180;
        /** Pet 9's life steal in whole percent (PetStats); other pets leave the column out. */
        public int basePercent;

        /**
         * Adds four flat terms: the current row's critChanceRate, the artifact petCriChanceAdded,
         * the ability criticalChance and the gem criChance. The index max(0, level - 1) makes a
         * locked pet at level 0 use the first row instead of index -1.
         */
        public float getCritChance() {
            PetAbilityTable petAbilityTable = ServiceLocator.get().getInstance(PetAbilityTable.class);
            ArtifactStateResolver buffState = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
            PetAbilityTable.PetAbilityPlus pap = petAbilityTable.getAbility(id);
            PetLevel petLevel = levels.get(Math.max(0, level.getValue() - 1));

            GemPowerManager gpm = ServiceLocator.get().getInstance(GemPowerManager.class);
            GemPowerManager.GemPowerState gemState = gpm.getStateById(id);
            return petLevel.critChanceRate + buffState.petCriChanceAdded + pap.criticalChance + gemState.criChance;
        }

        public void setLevel(int l) {
            level.setValue(l);
        }

        /**
         * Multiplies the current row's goldValue by one plus four additive damage bonuses, then
         * truncates toward zero. For example, goldValue 200 with bonuses 0.5 and 0.25 and the rest
         * 0 gives (1 + 0.75) * 200 = 350. A locked pet is priced at the first row, as in
         * getCritChance.
         */
        public long getGoldIncome() {
            PetAbilityTable petAbilityTable = ServiceLocator.get().getInstance(PetAbilityTable.class);
            ArtifactStateResolver buffState = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
            PetAbilityTable.PetAbilityPlus pap = petAbilityTable.getAbility(id);
            PetLevel petLevel = levels.get(Math.max(0, level.getValue() - 1));

            SuperOrbResolver dragonState = ServiceLocator.get().getInstance(SuperOrbResolver.class);
            GemPowerManager gpm = ServiceLocator.get().getInstance(GemPowerManager.class);
            GemPowerManager.GemPowerState gemState = gpm.getStateById(id);
            long d = (long) ((1 + pap.dmg + buffState.petDmgAdded + dragonState.dragonDmg + gemState.damage) * petLevel.goldValue);
            return d;
        }

        /**
         * Same shape as getGoldIncome, but it uses expValue and five hp bonuses. One of them is
         * BattleState.healthBonus, which gold income does not include.
         */
        public long getExpIncome() {
            PetAbilityTable petAbilityTable = ServiceLocator.get().getInstance(PetAbilityTable.class);
            ArtifactStateResolver buffState = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
            PetAbilityTable.PetAbilityPlus pap = petAbilityTable.getAbility(id);
            PetLevel petLevel = levels.get(Math.max(0, level.getValue() - 1));

            BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
            SuperOrbResolver dragonState = ServiceLocator.get().getInstance(SuperOrbResolver.class);
            GemPowerManager gpm = ServiceLocator.get().getInstance(GemPowerManager.class);
            GemPowerManager.GemPowerState gemState = gpm.getStateById(id);
            long h = (long) ((1 + pap.hp + buffState.petHpAdded + battleState.healthBonus + gemState.hp + dragonState.dragonHp) * petLevel.expValue);
            return h;

        }

        /**
         * Divides current gold income by the current row's chance: income 350 with chance 2.5
         * gives 140. It returns 0 while locked, which keeps getCurrentLevel's null for level 0 out
         * of the division. A chance of 0 makes the float quotient infinite, and the cast to long
         * then yields Long.MAX_VALUE.
         */
        public long getGoldPerSecond() {
            if (!isUnlocked()) {
                return 0;
            }
            PetLevel petLevel = getCurrentLevel();
            long gold = getGoldIncome();
            return (long) (gold / petLevel.chance);
        }

        /**
         * Like getGoldIncome, but priced at the row after the current one. It returns 0 when the
         * pet is locked or already on its last row, because getNextLevel returns null in both
         * cases.
         */
        public long getNextGoldIncome() {
            PetLevel petLevel = getNextLevel();
            if (petLevel==null) {
                return 0;
            }
            PetAbilityTable petAbilityTable = ServiceLocator.get().getInstance(PetAbilityTable.class);
            ArtifactStateResolver buffState = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
            PetAbilityTable.PetAbilityPlus pap = petAbilityTable.getAbility(id);
            SuperOrbResolver dragonState = ServiceLocator.get().getInstance(SuperOrbResolver.class);
            GemPowerManager gpm = ServiceLocator.get().getInstance(GemPowerManager.class);
            GemPowerManager.GemPowerState gemState = gpm.getStateById(id);
            long d = (long) ((1 + pap.dmg + buffState.petDmgAdded + dragonState.dragonDmg + gemState.damage) * petLevel.goldValue);
            return d;
        }

        /**
         * Next-row gold income divided by the next row's chance. The services are fetched before
         * the null check, so they must be registered even when 0 is returned.
         */
        public long getNextGoldPerSecond() {
            if (!isUnlocked()) {
                return 0;
            }
            PetAbilityTable petAbilityTable = ServiceLocator.get().getInstance(PetAbilityTable.class);
            ArtifactStateResolver buffState = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
            PetAbilityTable.PetAbilityPlus pap = petAbilityTable.getAbility(id);
            PetLevel petLevel = getNextLevel();
            SuperOrbResolver dragonState = ServiceLocator.get().getInstance(SuperOrbResolver.class);
            GemPowerManager gpm = ServiceLocator.get().getInstance(GemPowerManager.class);
            GemPowerManager.GemPowerState gemState = gpm.getStateById(id);
            if (petLevel==null) {
                return 0;
            }
            return (long) (((1 + pap.dmg + buffState.petDmgAdded + dragonState.dragonDmg + gemState.damage) * petLevel.goldValue) / petLevel.chance);

        }

        /**
         * Next-row counterpart of getExpIncome with the same five hp bonuses. It returns 0 when
         * there is no next row.
         */
        public long getNextExpIncome() {
            PetLevel petLevel = getNextLevel();
            if (petLevel==null) {
                return 0;
            }
            PetAbilityTable petAbilityTable = ServiceLocator.get().getInstance(PetAbilityTable.class);
            ArtifactStateResolver buffState = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
            PetAbilityTable.PetAbilityPlus pap = petAbilityTable.getAbility(id);
            BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
            SuperOrbResolver dragonState = ServiceLocator.get().getInstance(SuperOrbResolver.class);
            GemPowerManager gpm = ServiceLocator.get().getInstance(GemPowerManager.class);
            GemPowerManager.GemPowerState gemState = gpm.getStateById(id);
            return (long) ((1 + pap.hp + buffState.petHpAdded + battleState.healthBonus + dragonState.dragonHp + gemState.hp) * petLevel.expValue);
        }

        /**
         * Level n is stored at index n - 1, so index n is the next row. With 10 rows, level 3
         * returns levels.get(3), the level-4 row, and level 10 returns null. Level 0 also returns
         * null, so levelUp cannot unlock a locked pet.
         */
        public PetLevel getNextLevel() {
            int l = level.getValue();
            if (l == 0) {
                return null;
            }

            if (l < levels.size) {
                return levels.get(l);
            }

            return null;
        }

        /**
         * Returns the row for the current level. It returns null when the pet is locked or when
         * its level exceeds the number of rows.
         */
        public PetLevel getCurrentLevel() {
            int l = level.getValue();
            if (l == 0) {
                return null;
            }
            if (l <= levels.size) {
                return levels.get(l - 1);
            }

            return null;
        }

        public boolean isUnlocked() {
            int l = level.getValue();
            return l > 0;
        }

        /**
         * Advances exactly one level only when a next row exists, and reports whether it did. On
         * success it always plays the level-up sound and posts event 1007 on the EventBus.
         * Reaching exactly level 50 also plays SoundRouter effect 5.
         */
        public boolean levelUp() {
            PetLevel nextLevel = getNextLevel();
            if (nextLevel == null) {
                return false;
            }

            level.add(1);
            if(level.getValue() == 50) {
                ServiceLocator.get().getInstance(SoundRouter.class).playEffect(5, 1L);
            }
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_levelup_dragon.mp3");
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            return true;
        }

        /**
         * Several columns (attack, skill_ids, skill_chances, talent_elements) are JSON arrays
         * stored as strings, so they are parsed a second time with json.fromJson. Both sound keys
         * pass through UiUtils.normalizeKey. base_percent is the only key with a default (0), so
         * every other key must be present.
         */
        @Override
        public void read(Json json, JsonValue jsonData) {
            id = jsonData.getInt("id");
            type = jsonData.getInt("type");
            hatchCount = jsonData.getInt("hatch");
            energy = jsonData.getFloat("energy");
            talentSkill = jsonData.getInt("talent_skill");
            name = jsonData.getString("name");
            moveAnim = jsonData.getString("move");
            eggSprite = jsonData.getString("egg");
            criticalHitAnim = jsonData.getString("critical_hit");
            idleAnim = jsonData.getString("idle");
            starLevel = jsonData.getInt("star_level");
            heroBullet = jsonData.getInt("hero_bullet");
            bulletChance = jsonData.getInt("bullet_chance");
            unlockPrestige = jsonData.getInt("unlock_prestige");
            postAttack = jsonData.getBoolean("post_attack");
            String[] attackAnimArr = json.fromJson(String[].class, jsonData.getString("attack"));
            attackAnims = new Array<>(attackAnimArr);
            deadSfx = UiUtils.normalizeKey(jsonData.getString("sfx_dead"));
            attackSfx = UiUtils.normalizeKey(jsonData.getString("sfx_attack"));

            contractName = jsonData.getString("contract_name");
            contractIcon = jsonData.getString("contract_icon");

            behavior = jsonData.getInt("behavior");
            skillIds = json.fromJson(int[].class, jsonData.getString("skill_ids"));
            skillChances = json.fromJson(int[].class, jsonData.getString("skill_chances"));
            int[] talentElementsArr = json.fromJson(int[].class, jsonData.getString("talent_elements"));
            talentElements = new IntArray(talentElementsArr);
            summonCostCoef = jsonData.getFloat("summon_cost_coef");
            levelTrigger120 = jsonData.getInt("level_trigger_120");
            levelTrigger180 = jsonData.getInt("level_trigger_180");
            basePercent = jsonData.getInt("base_percent", 0);
        }

        @Override
        public void write(Json json) {

        }
    }
}
