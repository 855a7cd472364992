/*
 * Keeps the player's save together with every game table, and moves the save between memory and
 * the encrypted "profile" entry of the "dragon_profile.dat" preferences. The constructor first
 * decrypts and parses all table assets with dataKey. It then decrypts the stored profile with
 * saveKey and restores it, running each migration that the stored versionCode is below, or builds
 * a starting save when none could be read. Either way it binds the save, copies stored levels into
 * the tables and registers with GameContext. Both static keys must be set before construction;
 * afterwards update drives the autosave and the periodic bus events.
 */
package app.battle;

import app.battle.skill2.GameHelper;
import app.battle2.GemBag;
import app.battle2.HeroProgress;
import app.battle2.OrbState;
import app.battle2.SaveData;
import app.battle2.StarProgress;
import app.battle2.ProgressTask;
import app.config.table.AlienTable;
import app.config.table.ArtifactHeroSkillTable;
import app.config.table.ArtifactTable;
import app.config.table.ArtifactTable2;
import app.config.table.AreaTable;
import app.config.table.AttackSkillTable;
import app.config.table.BagUpgradeTable;
import app.config.table.BoostTable;
import app.config.table.BulletTable;
import app.config.table.CardCatalog;
import app.config.table.CardTable;
import app.config.table.ChapterTable;
import app.config.table.CharacterTable;
import app.config.table.DialogTable;
import app.config.table.ItemTable2;
import app.config.table.DropTable;
import app.config.table.EffectTable;
import app.config.table.EffectTable2;
import app.config.table.EffectTable3;
import app.config.table.EventTable;
import app.config.table.ForgeTable;
import app.config.table.GameConfig;
import app.config.table.GemTable;
import app.config.table.HeroSkillTable;
import app.config.table.HeroSkillTable2;
import app.config.table.HeroTable;
import app.config.table.ItemTable;
import app.config.table.MapTable;
import app.config.table.MissionTable;
import app.config.table.MonsterTable;
import app.config.table.MonsterTable2;
import app.config.table.PassiveSkillTable;
import app.config.table.PetLevelTable;
import app.config.table.PetSkillTable;
import app.config.table.PetTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.config.table.SkeletonRegistry;
import app.config.table.SkillChanceTable;
import app.config.table.SkillTable;
import app.config.table.SkillTable2;
import app.config.table.SkillTable3;
import app.config.table.SlotTable;
import app.config.table.SpiritTable;
import app.config.table.StageTable;
import app.config.table.StoreTable;
import app.config.table.TalentTable;
import app.config.table.TalentTable2;
import app.config.table.TaskTable;
import app.config.table.WaveTable;
import app.config.table.WaveTable2;
import app.config.table.WeaponTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.server.FlagState;
import app.server.ServerKeys;
import app.sprite.AnimationSet;
import app.sprite.SpriteSet;
import app.ui.dialog.PetConfig;
import app.util.CryptoUtils;
import app.util.ObfuscatedInt;
import app.util.StringUtils;
import app.util.UiUtils;
import app.util.XorCipher;
import game.main.GameApp;
import game.util.LowEndDeviceCheck;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;

public class SaveProfile implements Json.Serializable {
	/**
	 * Shared by every instance; it encrypts the profile in autoSave, toEncryptedJson and
	 * saveAndExit, and decrypts it in the constructor.
	 */
	static String saveKey;
	/**
	 * Decrypts every table asset, both in loadDataFiles and in the lazy getSwordman and
	 * getSwordmanSkill.
	 */
	static String dataKey;
	/**
	 * Saved as "initVc"; a restored save that lacks that key gets 0, while a new profile keeps
	 * 406.
	 */
	public int initVersionCode = 406;
	public String realName;
	public String realId;
	public SaveData user;
	/**
	 * A new profile starts current, so no migration runs for it; restoreFromJson reads the stored
	 * value, and the migration chain raises it step by step.
	 */
	public int versionCode = 406;
	public int language;
	/**
	 * Saved as "tc" and kept in step with TcCounter's backup count; restore takes the larger of
	 * the two, and autoSave syncs the backup.
	 */
	public int tcCount = 0;
	public boolean actived;
	/**
	 * Mirror of the FlagState flags: restore hands it to FlagState, and migrateV305 copies
	 * FlagState back into it.
	 */
	public int instructionState;
	public int inputType = 1;
	public String initUUID;
	public String initChannel;
	public String transferCode;
	/**
	 * One Json and one JsonReader serve every table parse and the save itself.
	 */
	public Json json = new Json();
	/**
	 * Loaded on first request by getSwordman and getSwordmanSkill, not in loadDataFiles.
	 */
	private ArtifactTable swordman;
	private CardTable swordmanSkill;
	public JsonReader jsonReader = new JsonReader();
	/**
	 * Seconds gathered by update; each is reset to 0 once it passes its period of 30 or 240
	 * seconds.
	 */
	private float autoSaveTimer;
	private float eventTimer;

	/**
	 * The keys here must match what restoreFromJson reads. "tc" and "initVc" differ from the field
	 * names, "guideState" comes from Flags rather than a field, and transferCode is left out when
	 * blank, which reads back as null.
	 */
	@Override
	public void write(Json json) {
		json.writeValue("realName", realName);
		json.writeValue("realId", realId);
		json.writeValue("user", user);
		json.writeValue("language", language);
		json.writeValue("guideState", Flags.getActiveFlags());
		json.writeValue("versionCode", versionCode);
		json.writeValue("actived", actived);
		json.writeValue("instructionState", instructionState);
		json.writeValue("initUUID", initUUID);
		json.writeValue("initChannel", initChannel);
		json.writeValue("inputType", inputType);
		json.writeValue("tc", tcCount);
		json.writeValue("initVc", initVersionCode);
		if (!StringUtils.isBlank(transferCode)) {
			json.writeValue("transferCode", transferCode, String.class);
		}
	}

	/**
	 * Loading does not come through here; restoreFromJson pulls each field by key.
	 */
	@Override
	public void read(Json json, JsonValue jsonData) {

	}

	/**
	 * Wipes every key of the profile preferences, not just "profile", flushes at once and also
	 * resets TcCounter's backup count.
	 */
	public static void clearProfile() {
		Preferences prefs = Gdx.app.getPreferences("dragon_profile.dat");
		prefs.clear();
		prefs.flush();
		TcCounter.reset();
	}

	/**
	 * Tables load first because bindGameData, refresh and the TV artifact grant all read them. A
	 * failed decrypt or parse is only printed. If it struck before user was assigned, a new save
	 * is built; if after, the partly restored save is kept, and later migrations may not have run.
	 */
	public SaveProfile() {
		loadDataFiles();
		Preferences prefs = Gdx.app.getPreferences("dragon_profile.dat");
		String raw = prefs.getString("profile", null);
		if (raw != null) {
			try {
				String dec = CryptoUtils.desDecryptFromHex(raw, saveKey);
				restoreFromJson(dec);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// New save: 800 money, 10 diamonds, orb 1 owned and equipped, dragon level of 1 set to 1,
		// and result 1 unlocked.
		if (user == null) {
			user = new SaveData();
			user.orbSkillModel = new OrbState();
			user.gemModel = new GemBag();
			user.swordsmanModel = new HeroProgress();

			user.bindGameData(this);
			// 43200 seconds outside debug builds, 0 in debug builds.
			user.giftboxTime = Config.debug ? 0f : 60 * 60 * 12f; // 12小时
			user.addMoneySrc(800, 3);
			user.dcStatEnabled = true;
			// 初始化额外数据
			if (Config.testMode) {
				user.testAccount = "测试号011";
				user.testPassword = "<TEST_PASSWORD>";
			}
			// Pads usingOrbs to three entries so that set(0, 1) below stays in range.
			while (user.usingOrbs.size < 3) {
				user.usingOrbs.add(0);
			}
			user.orbs.put(1, new ObfuscatedInt(1));
			user.usingOrbs.set(0, 1);
			user.topSlot = 0;
			user.middleSlot = 1;
			user.bottomSlot = 0;
			user.setDragonLevel(1, 1);
			// TV builds also start with artifact 14, recorded in artTimes and set to level 1 in
			// the table.
			if (Config.tvMode) {
				user.artifacts3.put(14, new ObfuscatedInt(1));
				user.artTimes.add(14);
				artifact.getSkill(14).level = 1;
			}
			user.unlockResult(1, 1, 0);

			user.resetDailyTimers();
			user.addDiamondSrc(10, 0);

			// Device id and channel are recorded only when the save is created, so they describe
			// where the account began.
			initUUID = GameHelper.getDeviceIdOrCreate();
			initChannel = Config.channelId;
		} else {
			// A restored save is bound to the freshly loaded tables before refresh reads from it.
			user.bindGameData(this);
		}
		refresh();
		GameContext.bindGameData(this);
	}

	/**
	 * Copies the levels kept in the save into the tables (pets, artifacts, orb talents, epic
	 * artifacts) and recomputes the gem power.
	 */
	public void refresh() {
		// Needs loaded tables and a bound user. It overwrites the table levels with the save's
		// counts, so a table level changed without touching the save is lost at the next call. Gem
		// power is recomputed at the end, with this profile passed in.
		syncPetLevels();
		for (SkillTable2.Skill skill : artifact.getSkills().values()) {
			skill.level = user.getArtifactsCount(skill.id);
		}
		for (TalentTable.TalentInfo talent : orbData.getTalents().values()) {
			talent.level.setValue(user.getOrbCount(talent.id));
		}

		for (ArtifactTable2.ArtifactInfo epicArtifact : epicArtifacts.getArtifacts().values()) {
			epicArtifact.level.setValue(user.getEpicArtifactCount(epicArtifact.id));
		}
		user.gemModel.refreshGemPower(this);
	}

	private void migrateV404() {
		versionCode = 404;
	}

	private void migrateV405() {
		versionCode = 405;
		// 宝石初始化以前的账号，如果勇气劈出过、轮回次数很多、已通关清零，则直接解锁
		if (user.courageWand || user.reincarnationCount.getValue() >= 9 || user.isResultFull(14)) {
			// Example: a save with 9 reincarnations unlocks gems even without the courage wand;
			// one with 8, no wand and result 14 not full stays locked.
			user.gemStone = true;
		}
	}

	private void migrateV406() {
		versionCode = 406;
	}

	public static String getSaveKey() {
		return saveKey;
	}

	public static void setSaveKey(String value) {
		saveKey = value;
	}

	public static String getDataKey() {
		return dataKey;
	}

	public static void setDataKey(String value) {
		dataKey = value;
		// Each new key also resets GameApp.extraText, decoded from a fixed string with this key.
		GameApp.extraText = new XorCipher().xorDecode("ITE+BSwoBXMvKwgkMiBXBygpPCEgOGB1LUw+LSAtdnYFKTIhBjh2Ry4AFlA1H1tTOy8YKA8+eVUaFAlUMDtmbR0PO1sGL1lOXkEBTAwwU3IhGRwpCCMaTSYQEhpWJB5FBAhWEwtZDVJaFigqDS9MWQhMEgYvLF0FWAsdNAMHW3AnS1IRNh90TVkOGDUmO0MEITA7OyxRbQJVNUlMV1tBZ0crHDcpIwQNDQIeUyQkAnY4CDVREitCR1gSTkxRW0JaAUohBlAKZWMiEQ5QLjFTZVwpMCcgOHR2", value);
	}

	/**
	 * Nothing is stored here; these two methods read and write the sign key kept by ServerKeys.
	 */
	public static String getChannelId() {
		return ServerKeys.getSignKey();
	}

	public static void setChannelId(String value) {
		ServerKeys.setSignKey(value);
	}

	/**
	 * 使用反射，将配置恢复
	 */
	private void restoreFromJson(String dataText) {
		// Every key has a default, so older saves missing a field still load: no "versionCode"
		// gives 406 and skips all migrations, no "inputType" gives 1, and no "tc" keeps the
		// current tcCount.
		JsonValue jsonData = jsonReader.parse(dataText);
		user = json.readValue(SaveData.class, jsonData.get("user"));
		versionCode = jsonData.getInt("versionCode", 406);
		language = jsonData.getInt("language", 0);
		actived = jsonData.getBoolean("actived", false);
		initUUID = jsonData.getString("initUUID", null);
		initChannel = jsonData.getString("initChannel", null);
		instructionState = jsonData.getInt("instructionState", 0);
		inputType = jsonData.getInt("inputType", 1);
		tcCount = jsonData.getInt("tc", tcCount);
		transferCode = jsonData.getString("transferCode", null);
		initVersionCode = jsonData.getInt("initVc", 0);
		realName = jsonData.getString("realName", "");
		realId = jsonData.getString("realId", "");

		// 与备份的计数比较，取较大值
		int utc = TcCounter.getCount();
		// Example: save tc 5 with backup 7 gives 7; both at 5 triggers TcCounter.sync(); save 7
		// with backup 5 keeps 7 and leaves the backup to the next autoSave.
		if (utc > tcCount) {
			tcCount = utc;
		} else if (utc == tcCount) {
			TcCounter.sync();
		}
		// Flags are set before the migrations, because migrateV301 and migrateV305 add flags to
		// FlagState and migrateV305 copies them into instructionState.
		FlagState.setFlags(instructionState);
		Flags.setActiveFlags(jsonData.getInt("guideState", 0));

		// Each step runs only while versionCode is below its target and then sets versionCode to
		// that target, so steps run once and in ascending order. A save at 305 runs 307, 308 and
		// 309, the 311 and 312 bumps, then 400 through 406.
		if (versionCode < 22) {
			migrateV22();
		}
		if (versionCode < 200) {
			migrateV200();
		}
		if (versionCode < 201) {
			migrateV201();
		}
		if (versionCode < 203) {
			migrateV203();
		}
		if (versionCode < 204) {
			migrateV204();
		}
		if (versionCode < 301) {
			migrateV301();
		}
		if (versionCode < 303) {
			migrateV303();
		}
		if (versionCode < 304) {
			migrateV304();
		}
		if (versionCode < 305) {
			migrateV305();
		}
		if (versionCode < 307) {
			migrateV307();
		}
		if (versionCode < 308) {
			migrateV308();
		}
		if (versionCode < 309) {
			migrateV309();
		}
		if (versionCode < 311) {
			versionCode = 311;
		}
		if (versionCode < 312) {
			versionCode = 312;
		}
		if (versionCode < 400) {
			migrateV400();
		}
		if (versionCode < 403) {
			migrateV403();
		}
		if (versionCode < 404) {
			migrateV404();
		}
		if (versionCode < 405) {
			migrateV405();
		}
		if (versionCode < 406) {
			migrateV406();
		}
	}

	/**
	 * Every table follows the same path: read the asset text, DES-decrypt it from hex with
	 * dataKey, and parse it with the shared json and jsonReader. mapById only gets an empty map
	 * here.
	 */
	private void loadDataFiles() {
		mapById = new IntMap<>();
		itemData = ItemTable.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/items.json"), dataKey), json, jsonReader);
		bossData = AlienTable.load(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/boss.json"), dataKey), json, jsonReader);
		orbData = TalentTable.load(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/orbs.json"), dataKey), json, jsonReader);
		goddess = WeaponTable.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/goddess.json"), dataKey), json, jsonReader);
		bombPkgs = DropTable.load(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/bomb_pkgs.json"), dataKey), json, jsonReader);
		// 存储系列
		if (Config.tvMode) {
			// TV builds read the Android store plus the TV artifact and chapter files; other
			// builds pick the store file by platform, Android or not.
			store = StoreTable.load(CryptoUtils.desDecryptFromHex(
							UiUtils.readAssetText("data/store_android.json"), dataKey),
					json,
					jsonReader
			);
			artifact = SkillTable2.load(CryptoUtils.desDecryptFromHex(
							UiUtils.readAssetText("data/artifact_tv.json"), dataKey),
					json,
					jsonReader
			);
			chapter = ChapterTable.load(CryptoUtils.desDecryptFromHex(
							UiUtils.readAssetText("data/chapter_tv.json"), dataKey),
					json,
					jsonReader
			);
		} else {
			store = StoreTable.load(CryptoUtils.desDecryptFromHex(
							Gdx.app.getType() == Application.ApplicationType.Android ? UiUtils.readAssetText("data/store_android.json") : UiUtils.readAssetText("data/store.json"), dataKey),
					json,
					jsonReader
			);
			artifact = SkillTable2.load(CryptoUtils.desDecryptFromHex(
							UiUtils.readAssetText("data/artifact.json"), dataKey),
					json,
					jsonReader
			);
			chapter = ChapterTable.load(CryptoUtils.desDecryptFromHex(
							UiUtils.readAssetText("data/chapter.json"), dataKey),
					json,
					jsonReader
			);
		}
		// 神器系列
		artifactSoul = HeroSkillTable.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/artifact_soul.json"), dataKey),
				json,
				jsonReader
		);
		artifactWand = PassiveSkillTable.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/artifact_wand.json"), dataKey),
				json,
				jsonReader
		);
		artifactContract = PetSkillTable.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/artifact_contract.json"), dataKey),
				json,
				jsonReader
		);
		artifactHeroSkill = ArtifactHeroSkillTable.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/artifact_hero_skill.json"), dataKey),
				json,
				jsonReader
		);
		// 其它
		attackSkill = AttackSkillTable.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/attack_skill.json"), dataKey),
				json,
				jsonReader
		);
		orbSkillSlot = SlotTable.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/orb_skill_slot.json"), dataKey),
				json,
				jsonReader
		);
		flyDragon = HeroSkillTable2.parse(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/fly_dragon.json"), dataKey),
				json,
				jsonReader
		);
		magicBubble = BoostTable.parse(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/magic_bubble.json"), dataKey),
				json,
				jsonReader
		);
		achievement = TaskTable.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/achievement.json"), dataKey),
				json,
				jsonReader
		);
		passiveSkill = CharacterTable.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/passive_skill.json"), dataKey),
				json,
				jsonReader
		);
		sceneDecorator = MapTable.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/scene_decorator.json"), dataKey),
				json,
				jsonReader
		);
		spawnWaveConfig = MonsterTable2.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/spawn_wave_config.json"), dataKey),
				json,
				jsonReader
		);
		monsterGenerateTemplate = EventTable.parse(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/monster_generate_template.json"), dataKey),
				json,
				jsonReader
		);
		badgeData = PetConfig.loadPets(CryptoUtils.desDecryptFromHex(
				UiUtils.readAssetText("data/badge.json"), dataKey),
				json,
				jsonReader);
		res = ResTable.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/res.json"), dataKey),
				json,
				jsonReader
		);

		heroData = PetTable.parse(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/hero.json"), dataKey),
				json,
				jsonReader
		);
		heroSkillData = EffectTable.parse(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/hero_skill.json"), dataKey),
				json,
				jsonReader
		);

		// Pets and monsters are each built from two files: the base data and its level data.
		petData = PetTable2.load(
				CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/pet.json"), dataKey),
				CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/pet_level.json"), dataKey),
				json, jsonReader);
		monsterData = MonsterTable.parse(
				CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/monster.json"), dataKey),
				CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/monster_level.json"), dataKey),
				json, jsonReader);
		bulletData = BulletTable.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/bullet.json"), dataKey),
				json,
				jsonReader
		);
		frameAnimation = EffectTable3.parse(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/frame_animation.json"), dataKey),
				json,
				jsonReader
		);
		skeletonRes = SkeletonRegistry.load(CryptoUtils.desDecryptFromHex(
						UiUtils.readAssetText("data/skeleton_res.json"), dataKey),
				json,
				jsonReader
		);
		gameConfig = GameConfig.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/game_config.json"), dataKey), json, jsonReader);
		orbSkills = SkillTable.load(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/orb_skills.json"), dataKey), json, jsonReader);
		spriteRes = AnimationSet.load(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/sprite_res.json"), dataKey), json, jsonReader);
		decorator = SpriteSet.load(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/decorator.json"), dataKey), json, jsonReader);
		fighterBuff = SkillChanceTable.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/fighter_buff.json"), dataKey), json, jsonReader);
		mirrorHero = StageTable.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/mirror_hero.json"), dataKey), json, jsonReader);
		missionWave = MissionTable.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/mission_wave.json"), dataKey), json, jsonReader);
		gemAttribute = ForgeTable.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/gem_attribute.json"), dataKey), json, jsonReader);
		templateEvent = EffectTable2.load(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/template_event.json"), dataKey), json, jsonReader);
		colorDragon = PetLevelTable.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/color_dragon.json"), dataKey), json, jsonReader);
		epicArtifacts = ArtifactTable2.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/epic_artifacts.json"), dataKey), json, jsonReader);
		nanaSkill = HeroTable.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/nana_skill.json"), dataKey), json, jsonReader);
		gemConfig = SpiritTable.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/gem_config.json"), dataKey), json, jsonReader);
		rageSkill = WaveTable.load(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/rage_skill.json"), dataKey), json, jsonReader);
		trigger = SkillTable3.load(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/trigger.json"), dataKey), json, jsonReader);
		gemName = GemTable.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/gem_name.json"), dataKey), json, jsonReader);
		conversation = DialogTable.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/conversation.json"), dataKey), json, jsonReader);
		swordmanExtendSkill = TalentTable2.load(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/swordman_extend_skill.json"), dataKey), json, jsonReader);
		dress = ItemTable2.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/dress.json"), dataKey), json, jsonReader);
		twoPunchSkill = CardCatalog.load(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/two_punch_skill.json"), dataKey), json, jsonReader);
		battleBuff = AreaTable.load(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/battle_buff.json"), dataKey), json, jsonReader);
		landEnergy = BagUpgradeTable.parse(CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/land_energy.json"), dataKey), json, jsonReader);
	}

	/**
	 * Public tables, all set by loadDataFiles during construction and shared with whoever holds
	 * the profile.
	 */
	public GameConfig gameConfig;
	public EffectTable heroSkillData;
	public HeroTable nanaSkill;
	public AreaTable battleBuff;
	public ForgeTable gemAttribute;
	public TalentTable orbData;
	public WeaponTable goddess;
	public StoreTable store;
	public AlienTable bossData;
	public TaskTable achievement;
	public ChapterTable chapter;
	public ItemTable itemData;
	public TalentTable2 swordmanExtendSkill;
	public IntMap<WaveTable2> mapById;
	public CharacterTable passiveSkill;
	public DropTable bombPkgs;
	public SkillTable2 artifact;
	public PetConfig badgeData;
	public BoostTable magicBubble;
	public CardCatalog twoPunchSkill;

	public PetTable2 petData;
	public MonsterTable monsterData;
	public ResTable res;
	public PetTable heroData;
	public SkillChanceTable fighterBuff;
	public BulletTable bulletData;
	public DialogTable conversation;
	public ArtifactHeroSkillTable artifactHeroSkill;
	public MonsterTable2 spawnWaveConfig;
	public EffectTable3 frameAnimation;
	public PetSkillTable artifactContract;
	public SkeletonRegistry skeletonRes;
	public SkillTable orbSkills;
	public SpiritTable gemConfig;
	public EventTable monsterGenerateTemplate;
	public AnimationSet spriteRes;
	public GemTable gemName;
	public SkillTable3 trigger;
	public WaveTable rageSkill;
	public StageTable mirrorHero;
	public MissionTable missionWave;
	public ArtifactTable2 epicArtifacts;
	public EffectTable2 templateEvent;
	public PetLevelTable colorDragon;
	public BagUpgradeTable landEnergy;
	public ItemTable2 dress;
	public HeroSkillTable artifactSoul;
	public PassiveSkillTable artifactWand;
	public SlotTable orbSkillSlot;
	public SpriteSet decorator;
	public HeroSkillTable2 flyDragon;
	public AttackSkillTable attackSkill;
	public MapTable sceneDecorator;

	public ArtifactTable getSwordman() {
		// Decrypted and parsed on the first call only; later calls return the same table.
		if (swordman == null) {
			swordman = ArtifactTable.load(CryptoUtils.desDecryptFromHex(
							UiUtils.readAssetText("data/swordman.json"), dataKey),
					json,
					jsonReader
			);
		}
		return swordman;
	}

	public CardTable getSwordmanSkill() {
		// The first call also copies each card's stored active-skill level from the save, or -1
		// when the save has none. This happens only once, so later changes to activeSkillLevels
		// are not passed on by this getter. user must already be set.
		if (swordmanSkill == null) {
			swordmanSkill = CardTable.load(CryptoUtils.desDecryptFromHex(
							UiUtils.readAssetText("data/swordman_skill.json"), dataKey),
					json,
					jsonReader
			);
			for (CardTable.Card card : swordmanSkill.getAll().values()) {
				ObfuscatedInt storedLevel = user.swordsmanModel.activeSkillLevels.get(card.type);
				card.level.setValue(storedLevel == null ? -1 : storedLevel.getValue());
			}
		}
		return swordmanSkill;
	}

	/**
	 * Copies each pet's level from the save's dragon levels into the pet table.
	 */
	public void syncPetLevels() {
		for (PetTable2.PetInfo pet : petData.getPets().values()) {
			pet.level.setValue(user.getDragonLevel(pet.id));
		}
	}

	/**
	 * Same blank check that write uses to decide whether to store transferCode.
	 */
	public boolean hasTransferCode() {
		return !StringUtils.isBlank(transferCode);
	}

	/**
	 * Called every frame. Save time advances first. With 0.5-second steps, for example, the 61st
	 * call passes 30 seconds, stamps the local time and autosaves; the timers restart at 0,
	 * dropping the overshoot. Every 240 seconds it posts 2003, plus 1060 when user.isSyncDue()
	 * holds.
	 */
	public void update(float delta) {
		autoSaveTimer += delta;
		user.updateTime(delta);

		eventTimer += delta;
		if (autoSaveTimer > 30) {
			autoSaveTimer = 0f;
			user.setLastLocalTime(TimeUtils.millis());
			autoSave();
		}
		if (eventTimer > 240) {
			eventTimer = 0f;
			ServiceLocator.get().getInstance(EventBus.class).post(2003, null);
			if (user.isSyncDue()) {
				ServiceLocator.get().getInstance(EventBus.class).post(1060, null);
			}
		}
	}

	/**
	 * Stores the given JSON text, not this profile's own, encrypted under "profile", then exits.
	 * Unlike autoSave, it does not check saveDataEnabled or sync TcCounter.
	 */
	public void saveAndExit(String json) {
		String encrypted = CryptoUtils.desEncryptToHex(json, saveKey);
		Preferences prefs = Gdx.app.getPreferences("dragon_profile.dat");
		prefs.putString("profile", encrypted).flush();
		Gdx.app.exit();
	}

	/**
	 * Serializes through write.
	 */
	public String toJsonString() {
		return json.toJson(this);
	}

	public String toEncryptedJson() {
		return CryptoUtils.desEncryptToHex(json.toJson(this), saveKey);
	}

	/**
	 * Does nothing when saveDataEnabled is off. Otherwise it writes the encrypted profile,
	 * flushes, then records tcCount in TcCounter so the backup matches.
	 */
	public void autoSave() {
		if (Config.saveDataEnabled) {
			String encrypted = toEncryptedJson();
			Preferences prefs = Gdx.app.getPreferences("dragon_profile.dat");
			prefs.putString("profile", encrypted).flush();
			TcCounter.sync(tcCount);
		}
	}

	private void migrateV200() {
		// Grants orb 1 at level 1 when it is missing, and sets the talent table to match.
		if (!user.hasOrb(1)) {
			user.orbs.put(1, new ObfuscatedInt(1));
			orbData.getTalent(1).level.setValue(1);
		}
		versionCode = 200;
	}

	private void migrateV201() {
		// Resets the giftbox timer to 43200 seconds unless the save owns epic artifact 1 or the
		// build is debug.
		if (!user.hasEpicArtifact(1) && !Config.debug) {
			user.giftboxTime = 60 * 60 * 12f; // 礼品盒被重置
		}
		versionCode = 201;
	}

	private void migrateV203() {
		// Same reset, but only when the timer had reached 0.
		if (user.giftboxTime == 0 && !user.hasEpicArtifact(1) && !Config.debug) {
			user.giftboxTime = 60 * 60 * 12f; // 礼品盒被重置
		}
		versionCode = 203;
	}

	private void migrateV204() {
		user.historyShown = true;
		versionCode = 204;
	}

	private void migrateV22() {
		// Appends three zero orb slots.
		user.usingOrbs.addAll(0, 0, 0);
		versionCode = 22;
	}

	private void migrateV301() {
		// Seeds the start traces from the current money, longzhu and diamonds. Flags 256 and 64
		// are added when LowEndDeviceCheck.shouldBlock holds, and ads are disabled when the
		// giftbox timer is 0.
		user.initStartTraces(user.getMoney(), user.getLongzhu(), user.getDiamond());
		versionCode = 301;
		if (LowEndDeviceCheck.shouldBlock(user)) {
			FlagState.addFlags(256);
			FlagState.addFlags(64);
		}
		if (user.giftboxTime == 0 && !user.disableAd) {
			user.disableAd = true;
		}
	}

	private void migrateV303() {
		versionCode = 303;
		// The index is clamped to the table's last entry: with 5 entries and 7 reincarnations it
		// reads entry 4. The bonus is the smaller of that value and prestigeCount * 20, so
		// prestige 3 gives at most 60.
		int strength = gameConfig.maxReincarnationCoinBonus[Math.min(user.getReincarnationCount(), gameConfig.maxReincarnationCoinBonus.length - 1)];
		user.coinBonusPercent.setValue(Math.min(strength, user.prestigeCount * 20));
		if (user.isResultFull(14)) {
			user.courageCountdown = 0f;
		}
	}

	private void migrateV304() {
		versionCode = 304;
		// Adds 3600 seconds of endless time. With the wand used, every achievement step goes back
		// to 0; otherwise a running or -1 courage countdown becomes 356400 seconds.
		user.addEndlessTime(60 * 60);
		// 如果是勇气劈出的，就全部恢复
		if (user.isCourageWand()) {
			for (ProgressTask achievement : user.achievements.values()) {
				achievement.step = 0;
			}
		} else {
			if (user.courageCountdown > 0 || user.courageCountdown == -1) {
				user.courageCountdown = 99 * 60 * 60f;
			}
		}
	}

	private void migrateV305() {
		versionCode = 305;
		// offlineDays comes from trace 6, with 0 as the fallback. Above 1000, flag 512 is added
		// and the flags are copied back into instructionState so they are saved.
		user.offlineDays = user.getTraceSrc2Or(6, 0);
		if (user.offlineDays > 1000) {
			FlagState.addFlags(512);
			instructionState = FlagState.getFlags();
		}
	}

	private void migrateV307() {
		versionCode = 307;
		// Caps swipeBossCount at 70000 and a positive goBackTime at 3600; a zero or negative
		// goBackTime is left as it is.
		user.swipeBossCount = Math.min(user.swipeBossCount, 70000);
		if (user.goBackTime > 0) {
			user.goBackTime = Math.min(3600, user.goBackTime);
		}
	}

	private void migrateV308() {
		versionCode = 308;
		user.mapTimeout = 0;
	}

	private void migrateV309() {
		versionCode = 309;
		// Adds badge 12 once, only for saves that own dragon 12 and lack the badge.
		if (user.dragons.containsKey(12)) {
			if (!user.containsBadge(12)) {
				user.badges.add(12);
			}
		}
	}


	private void migrateV400() {
		versionCode = 400;
		// Replaces any stored swordsman progress with a new one at level 1, then zeroes the fourth
		// star count of result 23 when it has at least four.
		user.swordsmanModel = new HeroProgress();
		user.swordsmanModel.addLevel(1);
		StarProgress result = user.getResult(23);
		if (result != null) {
			if (result.starCounts.size >= 4) {
				result.starCounts.set(3, 0);
			}
		}
	}

	private void migrateV403() {
		versionCode = 403;
		// Unlocks result 24 for saves in which uf 16 is unlocked.
		if (user.isUfUnlocked(16)) {
			user.unlockResult(24, 1, 0);
		}
	}
}
