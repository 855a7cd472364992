/*
 * Loads pet level rows into a list sorted by level and serves them by 1-based level number. parse
 * sums every row's damage and hp as it reads them. verify recomputes those sums from the stored
 * rows and, if either differs, reports through GameHelper.submitUserMachine and throws.
 */
package app.config.table;

import app.battle.skill2.GameHelper;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class PetTable {
    private PetTable() {
    }

    long totalDamage;
    long totalHp;
    Array<PetLevel> entries = new Array<>();

    public static PetTable parse(String jsonText, Json json, JsonReader jsonReader) {
        PetTable r = new PetTable();
        JsonValue root = jsonReader.parse(jsonText);
        for (int i = 0; i < root.size; i++) {
            JsonValue entry = root.get(i);
            PetLevel level = json.readValue(PetLevel.class, entry);
            // The totals are taken before sorting. Addition order does not change the sums, so
            // verify can walk the sorted list.
            r.totalHp += level.hp;
            r.totalDamage += level.damage;
            r.entries.add(level);
        }
        // Sorting makes list position follow level, and getByLevel relies on that.
        r.entries.sort(new PetLevelComparator());

        return r;
    }

    /**
     * Indexes rather than searches, so levels must run 1, 2, 3 and so on without gaps. With 10
     * rows, level 10 returns entries.get(9) and level 11 returns null. Levels below 1 pass the
     * check and reach get with a negative index.
     */
    public PetLevel getByLevel(int level) {
        if (level > entries.size) return null;
        return entries.get(level - 1);
    }

    public void verify() {
        long dmg = 0, hp = 0;
        for (PetLevel i : entries) {
            dmg += i.damage;
            hp += i.hp;
        }
        // A mismatch in either sum triggers the report and then throw null, which raises a
        // NullPointerException.
        if (dmg != totalDamage || hp != totalHp) {
            GameHelper.submitUserMachine("pet data has been modified.");
            throw null;
        }
    }

    public Array<PetLevel> getEntries() {
        // Returns the live array, so edits made through it are what verify later sums.
        return entries;
    }

    public static final class PetLevel implements Json.Serializable {
        public int level;
        public long damage;
        public long levelupMoney;
        public int bullet;
        public long hp;
        public int resId;
        public int skill;
        public int dragonBall;

        @Override
        public void write(Json json) {

        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            level = jsonData.getInt("level");
            damage = jsonData.getLong("damage");
            levelupMoney = jsonData.getLong("levelup_money");
            bullet = jsonData.getInt("bullet");
            hp = jsonData.getLong("hp");
            resId = jsonData.getInt("res_id");
            skill = jsonData.getInt("skill");
            dragonBall = jsonData.getInt("dragon_ball");
        }
    }
}
