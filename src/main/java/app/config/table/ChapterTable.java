/*
 * Loads chapter rows from a JSON array string into a map keyed by chapter id. Chapter.read fills
 * each row: it parses the colours from text and the many array fields from JSON text, and it
 * builds a weighted bubble pool from flat pairs. Callers look chapters up by id through get, or by
 * type and index through findByTypeAndIndex, which scans every row.
 */
package app.config.table;

import app.util.WeightedItemPool;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ChapterTable {

    IntMap<Chapter> entries = new IntMap<>();

    private ChapterTable() {
    }

    public static ChapterTable load(String arg, Json json, JsonReader reader) {
        ChapterTable table = new ChapterTable();

        JsonValue jValues = reader.parse(arg);
        for (int i = 0; i < jValues.size; i++) {
            Chapter entry = json.readValue(Chapter.class, jValues.get(i));
            table.entries.put(entry.id, entry);
        }

        return table;
    }

    /**
     * Keyed by chapter id; returns null for an id that was not loaded.
     */
    public Chapter get(int levelId) {
        return entries.get(levelId);
    }

    /**
     * Scans the map values one by one and returns null if none match. When several chapters share
     * the same type and index, the map's iteration order decides which one comes back.
     */
    public Chapter findByTypeAndIndex(int type, int index) {
        for (Chapter chapter : entries.values()) {
            if (chapter.type == type && chapter.index == index) {
                return chapter;
            }
        }
        return null;
    }

    /**
     * Returns the live map, not a copy.
     */
    public IntMap<Chapter> getAll() {
        return entries;
    }

    public static final class Chapter implements Json.Serializable {

        public int id;
        public int type;
        public int index;
        public String thumb;
        public int sceneId;
        public int bossItem;
        public String name;
        public String ground;
        public String decoRes;
        public Color bgColor;
        public Color chapterBgColor;
        public float decoWidth;
        public long[] coinBaseMin;
        public long[] coinBaseMax;
        public long[] coinBaseWave;
        public int[] bossIds;
        public int[] bossLevels;
        public int[] dragonBall;
        public int[] waveIds;
        public WeightedItemPool bubbles = new WeightedItemPool();

        public long farmingDps;
        public long farmingMaxDps;
        public int farmingTime;
        public int[] gemSpiritWave;
        public int allStarDb;
        public long allStarRewards;
        public long[] diamondRewards;
        /**
         * Package-private; other code reads it through isForeign and isHome, which always return
         * opposite values.
         */
        boolean foreign;
        public String[] missions;
        public int[] waveCount;
        public String bgm;

        /**
         * True for types 1, 2, 6, 101, 102 and 103; e.g. type 3 gives false.
         */
        public boolean isSpecialType() {
            return type == 2 || type == 1 || type == 6 || type == 101 || type == 102 || type == 103;
        }

        public boolean isForeign() {
            return foreign;
        }

        /**
         * True when wave_ids listed at least one id; throws if waveIds is null.
         */
        public boolean hasWaves() {
            return waveIds.length > 0;
        }

        public boolean isHome() {
            return !foreign;
        }

        /**
         * Tests the chapter id, not its type.
         */
        public boolean isChapter102() {
            return id == 102;
        }

        @Override
        public void write(Json json) {
        }

        @Override
        public void read(Json json, JsonValue jObj) {
            this.id = jObj.getInt("id");
            this.type = jObj.getInt("type");
            this.index = jObj.getInt("index");
            this.name = jObj.getString("name");
            this.sceneId = jObj.getInt("scene_id");
            this.bossItem = jObj.getInt("boss_item");
            this.ground = jObj.getString("ground");
            this.decoRes = jObj.getString("deco_res");
            this.foreign = jObj.getBoolean("foreign");
            // Color.valueOf parses a hex colour string such as "ff8800" or "ff8800ff"; with only
            // six digits the alpha is fully opaque.
            this.bgColor = Color.valueOf(jObj.getString("bg_color"));
            this.chapterBgColor = Color.valueOf(jObj.getString("chapter_bg_color"));
            this.decoWidth = jObj.getFloat("deco_width");
            this.thumb = jObj.getString("thumb");

            this.allStarRewards = jObj.getLong("all_star_rewards");
            this.missions = json.fromJson(String[].class, jObj.getString("missions"));
            this.farmingDps = jObj.getLong("farming_dps");
            this.farmingTime = jObj.getInt("farming_time");
            this.farmingMaxDps = jObj.getLong("farming_max_dps");
            this.coinBaseMin = json.fromJson(long[].class, jObj.getString("coin_base_min"));
            this.coinBaseMax = json.fromJson(long[].class, jObj.getString("coin_base_max"));
            this.diamondRewards = json.fromJson(long[].class, jObj.getString("diamond_rewards"));

            this.coinBaseWave = json.fromJson(long[].class, jObj.getString("coin_base_wave"));
            this.bossIds = json.fromJson(int[].class, jObj.getString("boss_id"));
            this.bossLevels = json.fromJson(int[].class, jObj.getString("boss_level"));

            this.dragonBall = json.fromJson(int[].class, jObj.getString("dragon_ball"));
            this.waveIds = json.fromJson(int[].class, jObj.getString("wave_ids"));

            this.gemSpiritWave = json.fromJson(int[].class, jObj.getString("gem_spirit_wave"));

            this.allStarDb = jObj.getInt("all_star_db");

            // bubble_cfg is a flat list of pairs, and each even-position value goes to addItem
            // together with the value after it. E.g. [7, 30, 9, 70] adds (7, 30) and then (9, 70).
            // An odd trailing value is ignored, because integer division halves the length.
            int[] bubbleCfg = json.fromJson(int[].class, jObj.getString("bubble_cfg"));
            int bubbleSize = bubbleCfg.length / 2;
            for (int i = 0; i < bubbleSize; i++) {
                this.bubbles.addItem(bubbleCfg[i * 2], bubbleCfg[i * 2 + 1]);
            }

            this.bgm = jObj.getString("bgm");
            this.waveCount = json.fromJson(int[].class, jObj.getString("wave_count"));
        }

    }
}
