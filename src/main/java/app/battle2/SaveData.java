package app.battle2;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.server.ServerKeys;
import app.util.ObfuscatedInt;
import app.util.ObfuscatedLong;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntFloatMap;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * The player's saved record, kept in the profile as "user": currencies with the totals of what
 * each source added and each use took, items, dragons, orbs, artifacts, chapter results, timers,
 * the day bookkeeping and the account.
 * <p>
 * Every field that is not transient is saved as it is; the currencies are saved as plain numbers
 * ("money", "diamond", "longzhu" ...) together with "heroLevel", "heroName", "prestigeCount" and
 * "reincarnationCount", which is the form the server and the transfer screens read. A record
 * read back holds the values that were written.
 */
public class SaveData implements Json.Serializable {
    /** Currency numbers, as used by the source / use totals. */
    public static final int MONEY = 0;
    public static final int LONGZHU = 1;
    public static final int DIAMOND = 2;
    public static final int COIN = 3;
    public static final int FRAGMENT = 4;
    public static final int LONGYU = 5;
    public static final int PINK_DIAMOND = 6;
    private static final int CURRENCIES = 7;
    /** Source and use codes run from 0 to 31. */
    private static final int CODES = 32;

    /** Highest diamond / pink diamond / longyu balance a purchase or reward may lead to. */
    private static final long DIAMOND_CAP = 999999L;
    private static final long LONGYU_CAP = 999999L;
    /** Seconds of the timed gift box and of the courage wand offer after a reset. */
    private static final float GIFTBOX_SECONDS = 60 * 60 * 12f;
    /** A sync with the server is due when the local clock is this far past the last server time. */
    private static final long SYNC_DUE_MILLIS = 24L * 60 * 60 * 1000;

    // ---------------------------------------------------------------- currencies (saved by hand)
    private transient ObfuscatedLong money = new ObfuscatedLong(0);
    private transient ObfuscatedLong coin = new ObfuscatedLong(0);
    private transient ObfuscatedLong diamond = new ObfuscatedLong(0);
    private transient ObfuscatedLong pinkDiamond = new ObfuscatedLong(0);
    private transient ObfuscatedLong longzhu = new ObfuscatedLong(0);
    private transient ObfuscatedLong longyu = new ObfuscatedLong(0);
    private transient ObfuscatedLong fragments = new ObfuscatedLong(0);
    /** Totals added per currency and source, and taken per currency and use. */
    private transient long[][] traceSrc = new long[CURRENCIES][CODES];
    private transient long[][] traceDst = new long[CURRENCIES][CODES];
    /** Hero level; saved as "heroLevel". */
    private transient ObfuscatedInt heroLevel = new ObfuscatedInt(1);
    /** The profile this record belongs to (tables, save). */
    private transient SaveProfile gameData;

    // ---------------------------------------------------------------- account
    public String userId;
    public String token;
    /** The hero's name that the player gave; saved as "heroName". */
    public transient String userName;
    public String securityCode;
    public String testAccount;
    public String testPassword;
    public boolean premium;
    public boolean vip;

    // ---------------------------------------------------------------- progress
    public IntMap<ObfuscatedInt> items = new IntMap<>();
    /** Dragon id -> level; a level of 0 means the dragon is still an egg. */
    public transient IntMap<ObfuscatedInt> dragons = new IntMap<>();
    public IntMap<ObfuscatedInt> orbs = new IntMap<>();
    public IntArray usingOrbs = new IntArray();
    public IntMap<ObfuscatedInt> artifacts3 = new IntMap<>();
    public IntArray artTimes = new IntArray();
    public IntMap<ObfuscatedInt> epicArtifacts = new IntMap<>();
    /** Chapter id -> stars per stage. */
    public IntMap<StarProgress> results = new IntMap<>();
    public IntMap<ProgressTask> achievements = new IntMap<>();
    /** Counts of the types that the achievement table has no row for (taps ...), kept apart: the achievements' readers need their row. */
    public IntMap<ProgressTask> counters = new IntMap<>();
    public IntMap<PetDpsRecord> farming = new IntMap<>();
    /** Dragon id -> incubation progress. */
    public IntFloatMap incubation = new IntFloatMap();
    /** Chapter slot -> egg type waiting there. */
    public IntIntMap chapterEgg = new IntIntMap();
    public IntArray badges = new IntArray();
    public IntArray dresses = new IntArray();
    public int dressId;
    public LandProgress landProgress = new LandProgress();
    /** Egg id -> fragments collected towards it. */
    public IntMap<ObfuscatedInt> eggFragments = new IntMap<>();
    /** Epic artifacts in the order they joined the artifact panels. */
    public IntArray leList = new IntArray();
    /** Ids of eggs and features bought or opened once for good. */
    public IntArray unlocks = new IntArray();
    /** Nana's skills learned. */
    public IntArray nanaSkills = new IntArray();
    /** Skills marked as favourites in the skill list. */
    public IntArray favoriteIds = new IntArray();
    public int equippedWandId;
    public int avatarId;
    /** Times the internet time disagreed with the local clock. */
    public int extraCount;
    public OrbState orbSkillModel;
    public GemBag gemModel;
    public HeroProgress swordsmanModel;
    public transient ObfuscatedInt reincarnationCount = new ObfuscatedInt(0);
    public transient int prestigeCount;
    public ObfuscatedInt coinBonusPercent = new ObfuscatedInt(0);
    public ObfuscatedInt colorDragonLevel = new ObfuscatedInt(0);
    /** Super dragonballs forged and not yet used. */
    public ObfuscatedLong superOrbs = new ObfuscatedLong(0);
    /** Feature unlock bits (8, 16 ...). */
    public int ufFlags;
    public int maxEndlessWave;
    public int ticketCount;
    public int travelCount;
    public int swipeBossCount;
    public int offlineDays;
    public int battles;

    // ---------------------------------------------------------------- road slots
    public int topSlot;
    public int middleSlot;
    public int bottomSlot;
    public int topSlot2;
    public int middleSlot2;
    public int bottomSlot2;
    public int assistantId;
    public boolean hasAssistant;
    public boolean assistantBattle;
    /** True while the player plays the foreign land (silver coins, pink diamonds, swordsman). */
    public boolean foreignLand;

    // ---------------------------------------------------------------- timers (seconds)
    public float giftboxTime;
    /** Courage wand offer countdown; -1 while the offer waits, 0 when over. */
    public float courageCountdown = -1f;
    public float goBackTime;
    public float foreignBoxTime;
    public float mapTimeout;
    public float endlessTime;
    public float gameTime;
    public long lastLocalTime;

    // ---------------------------------------------------------------- days (day of year, GMT+8)
    public int lastDay;
    /** Day whose daily reset has been done. */
    public int checkedDay = -1;
    /** Day on which today's once-a-day offers were claimed. */
    public int claimDay = -1;
    public int rewardDay;
    public int rewardDate;
    public int lastGemDay;
    public int sessionDay;
    public int travelDate;
    public int vestigeDate;
    public int vestigeHour;
    public boolean dailyGemsClaimed;

    // ---------------------------------------------------------------- switches
    public boolean courageWand;
    public boolean hideCourageWand;
    public boolean gemStone;
    /** Set once the gem clear has been paid for: gem powers then stay zero and the clear button is locked. */
    public boolean clearGem;
    public boolean disableAd;
    public boolean rated5Star;
    public boolean historyShown;
    public boolean iapBonus;
    public boolean dcStatEnabled;
    public boolean noPrompt;
    public boolean muted;
    public boolean sideBySide;
    public boolean headerCollapsed;
    public boolean instantGain;
    public boolean secondMode;
    public boolean promptDisabled;
    public boolean petActive;
    public boolean hideDmgLabel;
    public boolean skEffect = true;
    public boolean accelerateOnce;
    public boolean avatarEnabled;
    public boolean securityCodeLocked;
    /** The intro story has been seen once. */
    public boolean introSeen;

    // ---------------------------------------------------------------- small models
    /** Dragons raised in the foreign land, with the one currently chosen there. */
    public DragonReviveState flameModel = new DragonReviveState();
    /** Nana's skills that the player switched off. */
    public IntArray naLks = new IntArray();
    /** Gem ids laid in the forge slots. */
    public IntArray forgeSlots = new IntArray();
    /** Side slots opened so far, in the order they opened. */
    public IntArray unlockedSlots = new IntArray();
    /** Gems bought in the mall. */
    public int mallGemCount;
    /** Seconds left in the gem spirit map, and of its x4 and x8 bonus. */
    public float spiritTime;
    public float spiritX4Time;
    public float spiritX8Time;

    // ---------------------------------------------------------------- binding and saving

    /** Binds the record to its profile, whose tables and save it uses. */
    public void bindGameData(SaveProfile profile) {
        this.gameData = profile;
        landProgress.owner = this;
        // Achievements read back keep only type, step and value; their targets come from the table again.
        for (java.util.Iterator<ProgressTask> it = achievements.values().iterator(); it.hasNext(); ) {
            ProgressTask task = it.next();
            if (profile.achievement == null || profile.achievement.getTask(task.type) == null) {
                it.remove();
                counters.put(task.type, task);
            } else {
                task.setFromConfig(profile.achievement.getTask(task.type));
            }
        }
    }

    /** Writes the whole profile to the device, after noting the account it belongs to. */
    public void save(String userId) {
        if (userId != null) {
            this.userId = userId;
        }
        save();
    }

    /** Writes the whole profile to the device. */
    public void save() {
        if (gameData != null) {
            gameData.autoSave();
        }
    }

    /** Copies the record's levels into the profile's tables again. */
    public void refresh() {
        if (gameData != null) {
            gameData.refresh();
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public boolean isPremium() {
        return premium;
    }

    // ---------------------------------------------------------------- currencies

    private ObfuscatedLong balance(int currency) {
        switch (currency) {
            case MONEY:
                return money;
            case LONGZHU:
                return longzhu;
            case DIAMOND:
                return diamond;
            case COIN:
                return coin;
            case FRAGMENT:
                return fragments;
            case LONGYU:
                return longyu;
            case PINK_DIAMOND:
                return pinkDiamond;
            default:
                throw new IllegalArgumentException("currency " + currency);
        }
    }

    private static int code(int code) {
        return Math.max(0, Math.min(CODES - 1, code));
    }

    /** Adds a positive amount once and counts it for its source. */
    private void add(int currency, long amount, int src) {
        if (amount <= 0) {
            return;
        }
        balance(currency).add(amount);
        traceSrc[currency][code(src)] += amount;
    }

    /** Takes the amount if the balance holds it, counts it for its use and says whether it did. */
    private boolean spend(int currency, long amount, int dst) {
        if (amount < 0) {
            return false;
        }
        ObfuscatedLong value = balance(currency);
        if (value.getValue() < amount) {
            return false;
        }
        value.subtract(amount);
        traceDst[currency][code(dst)] += amount;
        return true;
    }

    public long getMoney() {
        return money.getValue();
    }

    public void addMoneySrc(long amount, int src) {
        add(MONEY, amount, src);
    }

    public boolean spendMoney(long amount, int dst) {
        return spend(MONEY, amount, dst);
    }

    /** Silver coins of the foreign land. */
    public long getCoin() {
        return coin.getValue();
    }

    public void addCoinSrc(long amount, int src) {
        add(COIN, amount, src);
    }

    public boolean spendCoin(long amount, int dst) {
        return spend(COIN, amount, dst);
    }

    public int getDiamond() {
        return (int) diamond.getValue();
    }

    public void addDiamondSrc(long amount, int src) {
        add(DIAMOND, amount, src);
    }

    public boolean spendDiamonds(long amount, int dst) {
        return spend(DIAMOND, amount, dst);
    }

    /** Whether that many diamonds still fit under the cap. */
    public boolean canAddDiamond(int amount) {
        return diamond.getValue() + amount <= DIAMOND_CAP;
    }

    /** Diamonds spent in all, over every use. */
    public long getDiamondSpend() {
        long total = 0;
        for (long v : traceDst[DIAMOND]) {
            total += v;
        }
        return total;
    }

    public int getPinkDiamond() {
        return (int) pinkDiamond.getValue();
    }

    /** Adds pink diamonds (reward type 103). */
    public void addTraceS6Entry(long amount, int src) {
        add(PINK_DIAMOND, amount, src);
    }

    public boolean spendPinkDiamond(int amount, int dst) {
        return spend(PINK_DIAMOND, amount, dst);
    }

    public boolean canAddPinkDiamonds(int amount) {
        return pinkDiamond.getValue() + amount <= DIAMOND_CAP;
    }

    public int getLongzhu() {
        return (int) longzhu.getValue();
    }

    public void addLongzhuSrc(int amount, int src) {
        add(LONGZHU, amount, src);
    }

    public boolean spendLongzhuDst(int amount, int dst) {
        return spend(LONGZHU, amount, dst);
    }

    public int getLongyu() {
        return (int) longyu.getValue();
    }

    /** Adds longyu (reward type 105). */
    public void addTraceS5Entry(long amount, int src) {
        add(LONGYU, amount, src);
    }

    public boolean spendLongyu(int amount, int dst) {
        return spend(LONGYU, amount, dst);
    }

    public boolean canAddLongyu(int amount) {
        return longyu.getValue() + amount <= LONGYU_CAP;
    }

    public int getFragments() {
        return (int) fragments.getValue();
    }

    /** Adds fragments, or takes them when the amount is negative (never below zero). */
    public void addFragment(int amount) {
        if (amount >= 0) {
            add(FRAGMENT, amount, 0);
        } else {
            spend(FRAGMENT, Math.min(-amount, fragments.getValue()), 0);
        }
    }

    /** Total that a source added to the diamonds, or the default when it added none. */
    public int getTraceSrc2Or(int src, int def) {
        long v = traceSrc[DIAMOND][code(src)];
        return v == 0 ? def : (int) v;
    }

    /** Total that a use took from the diamonds, or the default when it took none. */
    public int getTraceDst2Or(int dst, int def) {
        long v = traceDst[DIAMOND][code(dst)];
        return v == 0 ? def : (int) v;
    }

    /** Counts the balances held before the totals were kept as their source 0. */
    public void initStartTraces(long startMoney, long startLongzhu, long startDiamond) {
        traceSrc[MONEY][0] += startMoney;
        traceSrc[LONGZHU][0] += startLongzhu;
        traceSrc[DIAMOND][0] += startDiamond;
    }

    public int getCoinBonusPercent() {
        return coinBonusPercent.getValue();
    }

    // ---------------------------------------------------------------- items

    public int getItemCount(int id) {
        ObfuscatedInt count = items.get(id);
        return count == null ? 0 : count.getValue();
    }

    public void addItem(int id, int count) {
        if (count <= 0) {
            return;
        }
        ObfuscatedInt held = items.get(id);
        if (held == null) {
            items.put(id, new ObfuscatedInt(count));
        } else {
            held.add(count);
        }
    }

    public void setItemCount(int id, int count) {
        ObfuscatedInt held = items.get(id);
        if (held == null) {
            items.put(id, new ObfuscatedInt(count));
        } else {
            held.setValue(count);
        }
    }

    /** Takes count of the item if that many are held. */
    public boolean spendItem(int id, int count) {
        ObfuscatedInt held = items.get(id);
        if (held == null || held.getValue() < count) {
            return false;
        }
        held.subtract(count);
        return true;
    }

    public boolean hasItem(int id) {
        return getItemCount(id) > 0;
    }

    /**
     * Whether the boss item of every chapter of this chapter type is held (2 the elder chapters,
     * whose items open the boss item fight; 6 the chapters whose items open the mirror heroes);
     * false when no chapter has that type. hasOwnedItemOfType asks the same for some chapter.
     */
    public boolean isAllOwned(int chapterType) {
        if (gameData == null || gameData.chapter == null) {
            return false;
        }
        boolean any = false;
        for (app.config.table.ChapterTable.Chapter chapter : gameData.chapter.getAll().values()) {
            if (chapter.type != chapterType) {
                continue;
            }
            if (!hasItem(chapter.bossItem)) {
                return false;
            }
            any = true;
        }
        return any;
    }

    // ---------------------------------------------------------------- hero and dragons

    public int getHeroLevel() {
        return heroLevel.getValue();
    }

    public void setHeroLevel(int level) {
        heroLevel.setValue(level);
    }

    /** Level of a dragon, 0 when it is not owned. */
    public int getDragonLevel(int dragonId) {
        ObfuscatedInt level = dragons.get(dragonId);
        return level == null ? 0 : level.getValue();
    }

    public void setDragonLevel(int dragonId, int level) {
        ObfuscatedInt held = dragons.get(dragonId);
        if (held == null) {
            dragons.put(dragonId, new ObfuscatedInt(level));
        } else {
            held.setValue(level);
        }
    }

    public boolean hasDragon(int dragonId) {
        return dragons.containsKey(dragonId);
    }

    /** Raises an owned dragon by one level. */
    public boolean upgradeDragon(int dragonId) {
        ObfuscatedInt held = dragons.get(dragonId);
        if (held == null) {
            return false;
        }
        held.add(1);
        return true;
    }

    /** A dragon sent farming cannot stand on a road. */
    public boolean isHeroUnavailable(int dragonId) {
        return hasFarming(dragonId);
    }

    public boolean hasFarming(int dragonId) {
        return farming.containsKey(dragonId);
    }

    public PetDpsRecord getFarming(int dragonId) {
        return farming.get(dragonId);
    }

    /** The dragon farming on the given plot (chapter), or null when the plot is free. */
    public app.config.table.PetTable2.PetInfo getPetInfo(int chapterId) {
        for (PetDpsRecord record : farming.values()) {
            if (record.chapterId == chapterId) {
                return gameData == null ? null : gameData.petData.getPet(record.petId);
            }
        }
        return null;
    }

    public void removeFarming(int dragonId) {
        farming.remove(dragonId);
    }

    public float getIncubation(int dragonId) {
        return incubation.get(dragonId, 0f);
    }

    public void setIncubation(int dragonId, int value) {
        incubation.put(dragonId, value);
    }

    /** Ends the incubation of a dragon and hatches it: an egg (level 0) becomes a level 1 dragon. */
    public void collectIncubation(int dragonId) {
        incubation.remove(dragonId, 0f);
        if (getDragonLevel(dragonId) == 0) {
            setDragonLevel(dragonId, 1);
        }
    }

    // ---------------------------------------------------------------- orbs and artifacts

    public boolean hasOrb(int id) {
        return orbs.containsKey(id);
    }

    public int getOrbCount(int id) {
        ObfuscatedInt count = orbs.get(id);
        return count == null ? 0 : count.getValue();
    }

    public int getArtifactsCount(int id) {
        ObfuscatedInt count = artifacts3.get(id);
        return count == null ? 0 : count.getValue();
    }

    /**
     * Raises an owned artifact one level, in the record and in the table row; the artifact
     * bonuses are worked out again and the stats refresh (1007).
     */
    public void upgradeArtifact(app.config.table.SkillTable2.Skill skill) {
        ObfuscatedInt level = artifacts3.get(skill.id);
        if (level == null) {
            artifacts3.put(skill.id, level = new ObfuscatedInt(1));
        } else {
            level.add(1);
        }
        skill.level = level.getValue();
        app.director.ServiceLocator.get().getInstance(ArtifactStateResolver.class).resolve();
        app.director.ServiceLocator.get().getInstance(app.director.EventBus.class).post(1007, null);
    }

    public int getEpicArtifactCount(int id) {
        ObfuscatedInt count = epicArtifacts.get(id);
        return count == null ? 0 : count.getValue();
    }

    public boolean hasEpicArtifact(int id) {
        return getEpicArtifactCount(id) > 0;
    }

    /** Raises an epic artifact by one level (owning it at level 1 when new). */
    public boolean upgradeEpicArtifact(int id) {
        ObfuscatedInt level = epicArtifacts.get(id);
        if (level == null) {
            epicArtifacts.put(id, new ObfuscatedInt(1));
        } else {
            level.add(1);
        }
        if (gameData != null && gameData.epicArtifacts != null) {
            app.config.table.ArtifactTable2.ArtifactInfo info = gameData.epicArtifacts.getArtifacts().get(id);
            if (info != null) {
                info.level.setValue(getEpicArtifactCount(id));
            }
        }
        return true;
    }

    /**
     * Longzhu price of the next random artifact (by the number owned), or -1 when every artifact
     * is owned or no price is set for that many.
     */
    public int computeArtifactBonus() {
        int owned = artTimes.size;
        int[] costs = gameData == null || gameData.gameConfig == null ? null : gameData.gameConfig.artifactCost;
        if (costs == null || owned >= costs.length || pickableArtifacts().size == 0) {
            return -1;
        }
        return costs[owned];
    }

    private com.badlogic.gdx.utils.Array<app.config.table.SkillTable2.Skill> pickableArtifacts() {
        com.badlogic.gdx.utils.Array<app.config.table.SkillTable2.Skill> free = new com.badlogic.gdx.utils.Array<>();
        if (gameData != null && gameData.artifact != null) {
            for (app.config.table.SkillTable2.Skill skill : gameData.artifact.getSkills().values()) {
                if (getArtifactsCount(skill.id) == 0) {
                    free.add(skill);
                }
            }
        }
        return free;
    }

    /** Gives one artifact not owned yet, at level 1, and returns it (null when all are owned). */
    public app.config.table.SkillTable2.Skill pickRandomArtifact() {
        com.badlogic.gdx.utils.Array<app.config.table.SkillTable2.Skill> free = pickableArtifacts();
        if (free.size == 0) {
            return null;
        }
        app.config.table.SkillTable2.Skill skill = free.random();
        artifacts3.put(skill.id, new ObfuscatedInt(1));
        artTimes.add(skill.id);
        skill.level = 1;
        return skill;
    }

    /**
     * Longyu price of the swordsman's next skill (by the number learned), or -1 when no price is
     * set for that many.
     */
    public int nextUnlimitWave() {
        int learned = swordsmanModel == null ? 0 : swordsmanModel.activeSkillLevels.size();
        int[] costs = gameData == null || gameData.gameConfig == null ? null : gameData.gameConfig.artifactSkillCost;
        if (costs == null || learned >= costs.length) {
            return -1;
        }
        return costs[learned];
    }

    // ---------------------------------------------------------------- chapter results

    public StarProgress getResult(int chapterId) {
        return results.get(chapterId);
    }

    /** Opens a stage of a chapter, keeping the better star count. */
    public void unlockResult(int chapterId, int stage, int stars) {
        StarProgress result = results.get(chapterId);
        if (result == null) {
            result = new StarProgress();
            result.chapterId = chapterId;
            results.put(chapterId, result);
        }
        while (result.starCounts.size < stage) {
            result.starCounts.add(0);
        }
        if (result.starCounts.get(stage - 1) < stars) {
            result.starCounts.set(stage - 1, stars);
        }
    }

    /** All four stages of the chapter cleared. */
    public boolean isResultFull(int chapterId) {
        StarProgress result = results.get(chapterId);
        if (result == null || result.starCounts.size < 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (result.starCounts.get(i) <= 0) {
                return false;
            }
        }
        return true;
    }

    /** The stage of the chapter is open: it has a result, with or without stars. */
    public boolean isResultPartial(int chapterId, int stage) {
        StarProgress result = results.get(chapterId);
        return result != null && result.starCounts.size >= stage;
    }

    /** Some chapter reached its sixth result (a chapter from 6 on is open). */
    public boolean hasLevel6Result() {
        for (IntMap.Entry<StarProgress> entry : results.entries()) {
            if (entry.key >= 6 && entry.key < 100) {
                return true;
            }
        }
        return false;
    }

    /** Highest normal chapter reached. */
    public int getProgress() {
        int best = 0;
        for (IntMap.Entry<StarProgress> entry : results.entries()) {
            if (entry.key < 100 && entry.key > best) {
                best = entry.key;
            }
        }
        return best;
    }

    /** Rank reported to the platform: the hero level. */
    public int getRank() {
        return getHeroLevel();
    }

    /** The achievement's progress, made (from the achievement table) when none is counted yet. */
    public ProgressTask getProgressTask(int type) {
        return progressTask(type);
    }

    // ---------------------------------------------------------------- badges, features, tickets

    public boolean containsBadge(int id) {
        return badges.contains(id);
    }

    public void addBadge(int id) {
        if (!badges.contains(id)) {
            badges.add(id);
        }
    }

    public boolean isUfUnlocked(int bit) {
        return (ufFlags & bit) != 0;
    }

    public void addUfPoint(int bit) {
        ufFlags |= bit;
    }

    public boolean isCourageWand() {
        return courageWand;
    }

    /** The courage wand offer has run out, so its charge is ready. */
    public boolean hasCourageWandCharge() {
        return courageWand && courageCountdown == 0;
    }

    public boolean isCourageWandVisible() {
        return courageWand && !hideCourageWand;
    }

    public int getReincarnationCount() {
        return reincarnationCount.getValue();
    }

    public int getMaxEndlessWave() {
        return maxEndlessWave;
    }

    public void raiseUnlimitWave(int wave) {
        if (wave > maxEndlessWave) {
            maxEndlessWave = wave;
        }
    }

    public int getEndlessTime() {
        return (int) endlessTime;
    }

    public boolean hasEndlessTime() {
        return endlessTime > 0;
    }

    public void addEndlessTime(int seconds) {
        endlessTime += seconds;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public void consumeTicket() {
        if (ticketCount > 0) {
            ticketCount--;
        }
    }

    public int getTravelCount() {
        return travelCount;
    }

    public void setTravelCount(int count) {
        travelCount = Math.max(0, count);
    }

    /** An interstitial may be shown: ads not removed and no ad-free gift bought. */
    public boolean canShowAd() {
        return !disableAd && !vip;
    }

    // ---------------------------------------------------------------- time and days

    /** Runs the timers of the record by delta seconds of play. */
    public void updateTime(float delta) {
        gameTime += delta;
        giftboxTime = Math.max(0f, giftboxTime - delta);
        goBackTime = Math.max(0f, goBackTime - delta);
        mapTimeout = Math.max(0f, mapTimeout - delta);
        if (foreignBoxTime > 0) {
            foreignBoxTime = Math.max(0f, foreignBoxTime - delta);
        }
        if (courageCountdown > 0) {
            courageCountdown = Math.max(0f, courageCountdown - delta);
        }
    }

    /** Starts the timed boxes of a new record. */
    public void resetDailyTimers() {
        dailyGemsClaimed = false;
        claimDay = -1;
        if (giftboxTime <= 0) {
            giftboxTime = GIFTBOX_SECONDS;
        }
    }

    public void setLastLocalTime(long millis) {
        lastLocalTime = millis;
    }

    /** Millis between the last local save time and the given time (0 before any save). */
    public long getElapsedSinceLastLocal(long now) {
        return lastLocalTime == 0 ? 0L : Math.max(0L, now - lastLocalTime);
    }

    /** The local clock ran far past the last time the server confirmed, so a sync is due. */
    public boolean isSyncDue() {
        long checked = GameHelper.lastCheckTime;
        long local = lastLocalTime != 0 ? lastLocalTime : TimeUtils.millis();
        return checked != 0 && local - checked > SYNC_DUE_MILLIS;
    }

    /**
     * Takes the day of year of a new server time. On a day other than the one last checked the
     * daily things start over (today's gems, the travels of the day); returns whether they did.
     */
    public boolean checkDay(int dayOfYear) {
        if (checkedDay == dayOfYear) {
            return false;
        }
        checkedDay = dayOfYear;
        dailyGemsClaimed = false;
        if (app.battle.GameState.featureConfig != null) {
            travelCount = app.battle.GameState.featureConfig.travelCount;
        }
        return true;
    }

    /** True when the day of the server time differs from the day of the last claim. */
    public boolean isNewDay() {
        long now = ServerKeys.getServerTime();
        if (now == 0) {
            now = GameHelper.lastCheckTime;
        }
        if (now == 0) {
            return false;
        }
        return GameHelper.dayOfYear(now) != claimDay;
    }

    public void setClaimDay(int dayOfYear) {
        claimDay = dayOfYear;
    }

    // ---------------------------------------------------------------- unlocks, eggs, wands

    public boolean isUnlocked(int id) {
        return unlocks.contains(id);
    }

    /** Marks an egg or feature as owned for good. */
    public void setOwned(int id) {
        if (!unlocks.contains(id)) {
            unlocks.add(id);
        }
    }

    public int getFragmentCount(int eggId) {
        ObfuscatedInt count = eggFragments.get(eggId);
        return count == null ? 0 : count.getValue();
    }

    /** Takes fragments of an egg if that many are held. */
    public boolean consumeFragments(int eggId, int count) {
        ObfuscatedInt held = eggFragments.get(eggId);
        if (held == null || held.getValue() < count) {
            return false;
        }
        held.subtract(count);
        return true;
    }

    public long getSuperOrbCount() {
        return superOrbs.getValue();
    }

    public void addSuperOrbs(long count) {
        if (count > 0) {
            superOrbs.add(count);
        }
    }

    /** Raises the orb one level (its count), adding it at level 1 when not yet held. */
    public boolean useOrb(int id) {
        ObfuscatedInt level = orbs.get(id);
        if (level == null) {
            orbs.put(id, new ObfuscatedInt(1));
        } else {
            level.add(1);
        }
        return true;
    }

    /** The super orb stays locked until one is bought, and locks again when none is left. */
    public boolean isSuperOrbLocked() {
        return superOrbs.getValue() <= 0;
    }

    /**
     * The levels of all the dragons held added up: the foreign land's dragons or the home ones.
     * The offline reward grows with it.
     */
    public int sumDragonCost(boolean foreign) {
        IntMap<ObfuscatedInt> levels = foreign ? flameModel.dragonLevels : dragons;
        int sum = 0;
        for (ObfuscatedInt level : levels.values()) {
            sum += level.getValue();
        }
        return sum;
    }

    /** Spends golden fragments (artifact tokens). */
    public boolean spendTokens(int amount) {
        return spend(FRAGMENT, amount, 7);
    }

    public boolean hasNanSk(int id) {
        return nanaSkills.contains(id);
    }

    /** True while the hero still has to be given a name: its callers then ask for one first. */
    public boolean needsHeroName() {
        return userName == null || userName.trim().isEmpty();
    }

    public boolean isSkEffect() {
        return skEffect;
    }

    /** The orbs in use are linked into at least one triangle. */
    public boolean isOrbConnected() {
        return orbSkillModel != null && orbSkillModel.triangles.size > 0;
    }

    /** Adds a dress; false when it is owned already. */
    public boolean addDress(int id) {
        if (dresses.contains(id)) {
            return false;
        }
        dresses.add(id);
        return true;
    }

    public boolean isAssistantSlot(int dragonId) {
        return hasAssistant && assistantId == dragonId;
    }

    public boolean isWandEquipped() {
        return equippedWandId != 0;
    }

    /** The weekly promotion was bought today, so it waits for the next day. */
    public void setDiscountWeek() {
        long now = ServerKeys.getServerTime();
        if (now != 0) {
            setClaimDay(GameHelper.dayOfYear(now));
        }
    }

    // ---------------------------------------------------------------- achievements

    /** Progress counted for an achievement type (0 before any). */
    public long getProgress(int type) {
        ProgressTask task = achievements.containsKey(type) ? achievements.get(type) : counters.get(type);
        return task == null ? 0L : task.getValue();
    }

    private ProgressTask progressTask(int type) {
        boolean listed = gameData != null && gameData.achievement != null && gameData.achievement.getTask(type) != null;
        IntMap<ProgressTask> tasks = listed ? achievements : counters;
        ProgressTask task = tasks.get(type);
        if (task == null) {
            task = new ProgressTask();
            task.type = type;
            tasks.put(type, task);
        }
        if (task.thresholds == null && listed) {
            task.setFromConfig(gameData.achievement.getTask(type));
        }
        return task;
    }

    /** Counts an amount towards an achievement that adds up (kills, taps, coins ...). */
    public void addProgress(int type, long amount) {
        if (amount > 0) {
            progressTask(type).value.add(amount);
        }
    }

    /** Records a reached value for an achievement that keeps the best (levels, waves ...). */
    public void setProgress(int type, long value) {
        ProgressTask task = progressTask(type);
        if (value > task.getValue()) {
            task.value.setValue(value);
        }
    }

    // ---------------------------------------------------------------- eggs, slots, forge

    /** An egg waits in some chapter slot to be collected. */
    public boolean hasEggToCollect() {
        return chapterEgg.size > 0;
    }

    public boolean hasForgeSlot() {
        return forgeSlots.size > 0 || unlockedSlots.size > 0;
    }

    /**
     * The hero's reincarnation under the reincarnation panel's flash: prestige() pays the panel's
     * total and starts the hero over; then the next side slot opens (slots are numbered from 1).
     */
    public void advanceUnlocks() {
        prestige();
        int next = unlockedSlots.size + 1;
        if (!unlockedSlots.contains(next)) {
            unlockedSlots.add(next);
        }
    }

    public void addTicket(int count) {
        if (count > 0) {
            ticketCount += count;
        }
    }

    /** Millis from the given time to now. */
    public long elapsedSince(long millis) {
        return Math.max(0L, TimeUtils.millis() - millis);
    }

    // ---------------------------------------------------------------- gem spirit map

    public int getSpiritTimeLeft() {
        return (int) Math.ceil(spiritTime);
    }

    public void addSpiritTime(int seconds) {
        spiritTime += seconds;
    }

    public int getGemX4Count() {
        return (int) Math.ceil(spiritX4Time);
    }

    public int getGemX8Count() {
        return (int) Math.ceil(spiritX8Time);
    }

    public void addSpiritx4(int seconds) {
        spiritX4Time += seconds;
    }

    public void addSpiritx8(int seconds) {
        spiritX8Time += seconds;
    }

    /** Seconds left of the strongest running bonus. */
    public int getSpiritBonusSeconds() {
        return spiritX8Time > 0 ? getGemX8Count() : getGemX4Count();
    }

    /** Multiplier of the running bonus: 8, 4, or 1 with none. */
    public int getSpiritBonusCount() {
        return spiritX8Time > 0 ? 8 : spiritX4Time > 0 ? 4 : 1;
    }

    /** One second of the bonuses runs out. */
    public void decaySpirits() {
        spiritX4Time = Math.max(0f, spiritX4Time - 1f);
        spiritX8Time = Math.max(0f, spiritX8Time - 1f);
    }

    /** One second of the map's time runs out. */
    public void updateTimer() {
        spiritTime = Math.max(0f, spiritTime - 1f);
    }

    /** With the map's time used up the battle ends. */
    public void checkTimer() {
        if (spiritTime <= 0f) {
            GameHelper.exitBattle();
        }
    }

    /** One second of the endless challenge runs out. */
    public void tickEndless() {
        endlessTime = Math.max(0f, endlessTime - 1f);
    }

    // ---------------------------------------------------------------- offers, discounts, reincarnation

    /** Day of year of the last share reward; -1 before any. */
    public int shareDay = -1;

    /** The share reward (100 diamonds) may be had once a day. */
    public boolean isShareRewardAvailable() {
        long now = ServerKeys.getServerTime();
        return now != 0 && GameHelper.dayOfYear(now) != shareDay;
    }

    /**
     * A vestige may be challenged: none was in this half-day of the server time (noon and the new
     * day each start one), as the vestige dialogs count it; not while the time is unknown.
     */
    public boolean canStart() {
        long now = ServerKeys.getServerTime();
        if (now == 0) {
            return false;
        }
        java.util.Calendar cal = java.util.Calendar.getInstance(java.util.Locale.getDefault());
        cal.setTimeInMillis(now);
        int hour = cal.get(java.util.Calendar.HOUR_OF_DAY);
        return !(vestigeDay(cal) == vestigeDate && (vestigeHour >= 12 || hour < 12));
    }

    /** The day as vestigeDate keeps it: year * 1000 + day of the year, in the calendar's zone. */
    public static int vestigeDay(java.util.Calendar cal) {
        return cal.get(java.util.Calendar.YEAR) * 1000 + cal.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** Diamond prices of artifact levels are halved for a VIP account. */
    public boolean hasDiscount() {
        return vip;
    }

    /** A VIP premium account pays a third of the diamond price instead of a half. */
    public boolean hasExtraDiscount() {
        return vip && premium;
    }

    /** Whether the player holds the boss item of some chapter of that chapter type. */
    public boolean hasOwnedItemOfType(int chapterType) {
        if (gameData == null || gameData.chapter == null) {
            return false;
        }
        for (app.config.table.ChapterTable.Chapter chapter : gameData.chapter.getAll().values()) {
            if (chapter.type == chapterType && hasItem(chapter.bossItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A road of the home land is free while some owned home dragon stands on none and is not
     * farming: the elder chapters warn about it first.
     */
    public boolean hasUnplacedHero() {
        if (gameData == null || (topSlot != 0 && middleSlot != 0 && bottomSlot != 0)) {
            return false;
        }
        for (app.config.table.PetTable2.PetInfo pet : gameData.petData.getPets().values()) {
            if (pet.type == 1 && pet.isUnlocked() && !hasFarming(pet.id)
                    && pet.id != topSlot && pet.id != middleSlot && pet.id != bottomSlot) {
                return true;
            }
        }
        return false;
    }

    /** A random chapter slot (1-based) among the chapters reached, or 0 when none is. */
    public int pickRandomChapterSlot() {
        return results.size == 0 ? 0 : com.badlogic.gdx.math.MathUtils.random(1, results.size);
    }

    /**
     * The home reincarnation, done under the effect's flash: the dragon balls that the
     * reincarnation panel totals (BattleState.progressMap) are paid and the coin bonus rises to
     * the next step of maxReincarnationCoinBonus; gold, the hero's level and the home dragons'
     * levels start over, and the count of reincarnations goes up by one.
     */
    public void prestige() {
        BattleState battle = app.director.ServiceLocator.get().getInstance(BattleState.class);
        int count = getReincarnationCount();
        addLongzhuSrc(battle.progressMap.getValue(), 4);
        int[] bonus = gameData.gameConfig.maxReincarnationCoinBonus;
        coinBonusPercent.setValue(bonus[Math.min(count + 1, bonus.length - 1)]);
        spendMoney(getMoney(), 4);
        setHeroLevel(1);
        for (app.config.table.PetTable2.PetInfo pet : gameData.petData.getPets().values()) {
            if (pet.type == 1 && dragons.containsKey(pet.id)) {
                dragons.get(pet.id).setValue(0);
                pet.level.setValue(0);
            }
        }
        gameData.syncPetLevels();
        reincarnationCount.add(1);
        app.director.EventBus bus = app.director.ServiceLocator.get().getInstance(app.director.EventBus.class);
        bus.post(1030, null);
        bus.post(1007, null);
    }

    // ---------------------------------------------------------------- json

    @Override
    public void write(Json json) {
        json.writeFields(this);
        json.writeValue("money", money.getValue(), long.class);
        json.writeValue("coin", coin.getValue(), long.class);
        json.writeValue("diamond", diamond.getValue(), long.class);
        json.writeValue("pinkDiamond", pinkDiamond.getValue(), long.class);
        json.writeValue("longzhu", longzhu.getValue(), long.class);
        json.writeValue("longyu", longyu.getValue(), long.class);
        json.writeValue("fragments", fragments.getValue(), long.class);
        json.writeValue("heroLevel", heroLevel.getValue(), int.class);
        json.writeValue("heroName", userName, String.class);
        json.writeValue("prestigeCount", prestigeCount, int.class);
        json.writeValue("reincarnationCount", reincarnationCount.getValue(), int.class);
        // Dragons go out as id, level pairs.
        IntArray pairs = new IntArray();
        for (IntMap.Entry<ObfuscatedInt> dragon : dragons) {
            pairs.add(dragon.key, dragon.value.getValue());
        }
        json.writeValue("dragons", pairs.toArray(), int[].class);
        json.writeValue("traceSrc", traceSrc, long[][].class);
        json.writeValue("traceDst", traceDst, long[][].class);
    }

    @Override
    public void read(Json json, JsonValue data) {
        boolean ignore = json.getIgnoreUnknownFields();
        json.setIgnoreUnknownFields(true);
        try {
            json.readFields(this, data);
        } finally {
            json.setIgnoreUnknownFields(ignore);
        }
        money = new ObfuscatedLong(data.getLong("money", 0));
        coin = new ObfuscatedLong(data.getLong("coin", 0));
        diamond = new ObfuscatedLong(data.getLong("diamond", 0));
        pinkDiamond = new ObfuscatedLong(data.getLong("pinkDiamond", 0));
        longzhu = new ObfuscatedLong(data.getLong("longzhu", 0));
        longyu = new ObfuscatedLong(data.getLong("longyu", 0));
        fragments = new ObfuscatedLong(data.getLong("fragments", 0));
        heroLevel = new ObfuscatedInt(data.getInt("heroLevel", 1));
        userName = data.getString("heroName", null);
        prestigeCount = data.getInt("prestigeCount", 0);
        reincarnationCount = new ObfuscatedInt(data.getInt("reincarnationCount", 0));
        dragons = new IntMap<>();
        int[] pairs = data.has("dragons") ? data.get("dragons").asIntArray() : new int[0];
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            dragons.put(pairs[i], new ObfuscatedInt(pairs[i + 1]));
        }
        traceSrc = readTraces(json, data.get("traceSrc"));
        traceDst = readTraces(json, data.get("traceDst"));
    }

    private static long[][] readTraces(Json json, JsonValue value) {
        long[][] traces = new long[CURRENCIES][CODES];
        if (value == null) {
            return traces;
        }
        long[][] read = json.readValue(long[][].class, value);
        for (int c = 0; c < Math.min(CURRENCIES, read.length); c++) {
            System.arraycopy(read[c], 0, traces[c], 0, Math.min(CODES, read[c].length));
        }
        return traces;
    }
}
