/*
 * Loads card rows from a JSON array string into a map keyed by each card's type, so the cardId
 * passed to get is matched against type. Each Card also carries a level that starts at -1, and
 * getCurrentSkillId, getLevel and isMaxLevel all read it.
 */
package app.config.table;

import app.util.ObfuscatedInt;
import app.util.UiUtils;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class CardTable {

    IntMap<Card> entries = new IntMap<>();

    private CardTable() {
    }

    public static CardTable load(String arg, Json json, JsonReader reader) {
        CardTable table = new CardTable();

        JsonValue jValues = reader.parse(arg);
        for (int i = 0; i < jValues.size; i++) {
            Card entry = json.readValue(Card.class, jValues.get(i));
            table.entries.put(entry.type, entry);
        }

        return table;
    }

    public Card get(int cardId) {
        return entries.get(cardId);
    }

    public IntMap<Card> getAll() {
        return entries;
    }

    public static final class Card implements Json.Serializable {
        public int type;
        public int category;
        public int chance;
        public int grade;
        public int cdTime;
        public int cdOffset;
        public String name;
        public String icon;
        public int maxLevel;
        public int[] skillIds;
        /**
         * -1 marks a card with no level yet. Levels from 0 upward index into skillIds.
         */
        public ObfuscatedInt level = new ObfuscatedInt(-1);
        public ObfuscatedInt[] levelupCost;

        /**
         * Returns -1 while the level is negative; otherwise returns skillIds at that zero-based
         * level, e.g. level 2 gives skillIds[2]. A level at or beyond skillIds.length throws.
         */
        public int getCurrentSkillId() {
            int curLv = level.getValue();
            return curLv < 0 ? -1 : skillIds[curLv];
        }

        public int getLevel() {
            return level.getValue();
        }

        /**
         * Levels are zero-based, so with maxLevel 5 this is true from level 4 on. At the starting
         * level of -1 it is false whenever maxLevel is 1 or more.
         */
        public boolean isMaxLevel() {
            return level.getValue() >= maxLevel - 1;
        }

        @Override
        public void write(Json json) {
        }

        @Override
        public void read(Json json, JsonValue jObj) {
            this.type = jObj.getInt("type");
            this.category = jObj.getInt("category");
            this.chance = jObj.getInt("chance");
            this.grade = jObj.getInt("grade");
            this.cdTime = jObj.getInt("cd");
            this.cdOffset = jObj.getInt("cd_offset");
            this.name = jObj.getString("name");
            this.icon = jObj.getString("icon");
            this.maxLevel = jObj.getInt("max_level");
            this.skillIds = json.fromJson(int[].class, jObj.getString("skill_ids"));
            // levelup_cost is parsed from JSON text, and a UiUtils helper then turns the ints into
            // holder objects.
            this.levelupCost = UiUtils.toObfuscatedArray(json.fromJson(int[].class, jObj.getString("levelup_cost")));
        }

    }
}
