/*
 * Tracks the orb-skill build: triangles of three orb ids, the skill ids held, and how many skill
 * slots are open. All of it is saved through libGDX Json. Slot counts rise either by matching the
 * slot table against hero level and progress in pickTriggeredSkill, or one at a time in
 * tryAddSkillSlot. addTriangle refuses once the held skills fill the open slots. Skill levels come
 * from summed orb talent scores and are written onto the table's skill entries. SaveProfile is
 * fetched from ServiceLocator on each call.
 */
package app.battle2;

import app.battle.SaveProfile;
import app.config.table.SkillTable;
import app.config.table.SlotTable;
import app.director.ServiceLocator;
import app.util.ObfuscatedInt;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Arrays;
import java.util.Iterator;

public class OrbState implements Json.Serializable {

    public Array<OrbTriangle> triangles = new Array<>();
    /**
     * Scratch triangle reused by addTriangle for the duplicate check; it is never stored itself.
     */
    private OrbTriangle tmpTriangle = new OrbTriangle();
    /**
     * Only read fills this list and only clear empties it.
     */
    public IntArray usingSkills = new IntArray();
    public IntArray skills = new IntArray();
    /**
     * Both counts start at 2, clear restores 2, and read forces skillSlots to at least 2.
     */
    public ObfuscatedInt usingSkillSlots = new ObfuscatedInt(2);
    public ObfuscatedInt skillSlots = new ObfuscatedInt(2);

    /**
     * Finds the highest slot number now unlocked. Type 1 entries always count, type 2 needs hero
     * level of at least parami, type 3 needs progress of at least parami, and other types are
     * ignored. Entries not above the best found so far are skipped, so table order does not
     * matter. Example: skillSlots is 2, the table has slot 3 of type 1 and slot 4 of type 2 with
     * parami 10, and hero level is 12. The result is slot 4, skillSlots becomes 4 and that entry
     * is returned; a repeat call returns null.
     */
    public SlotTable.SlotInfo pickTriggeredSkill() {
        int oldSlots = skillSlots.getValue();
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        Array<SlotTable.SlotInfo> slots = profile.orbSkillSlot.getSlots();
        int w = profile.user.getProgress();
        int lv = profile.user.getHeroLevel();
        int newSlots = 0;
        SlotTable.SlotInfo slot = null;
        for (int i = 0; i < slots.size; i++) {
            SlotTable.SlotInfo info = (SlotTable.SlotInfo) slots.get(i);
            if (info.slot <= newSlots) {
                continue;
            }

            switch (info.type) {
                case 1 :
                    newSlots = info.slot;
                    slot = info;
                    break;
                case 2 :
                    if (lv >= info.parami) {
                        newSlots = info.slot;
                        slot = info;
                    }
                    break;
                case 3 :
                    if (w >= info.parami) {
                        newSlots = info.slot;
                        slot = info;
                    }
                    break;
            }
        }

        // The count only ever rises here; when nothing beats it, null is returned.
        if (newSlots > oldSlots) {
            skillSlots.setValue(newSlots);
            return slot;
        }

        return null;
    }

    /**
     * Adds one slot until skillSlots reaches the slot value of the table's last entry, the ceiling
     * isSlotsMaxed also uses.
     */
    public boolean tryAddSkillSlot() {
        if (skillSlots.getValue() < ServiceLocator.get().getInstance(SaveProfile.class).orbSkillSlot.getLastSlot().slot) {
            skillSlots.add(1);
            return true;
        } else {
            return false;
        }
    }

    public boolean addSkill(int id) {
        if (skills.contains(id)) {
            return false;
        }

        skills.add(id);
        updateSkillLevel(id);
        return true;
    }

    /**
     * Fails when held skills already fill the open slots, or when the same three ids are stored in
     * any order. Example: set(5, 2, 9) gives 2, 5, 9, which matches a stored 9, 5, 2.
     */
    public boolean addTriangle(int a, int b, int c) {
        if (isSkillSlotsFull()) {
            return false;
        }

        tmpTriangle.set(a, b, c);

        int i = 0;

		for(int size = this.triangles.size; i < size; ++i) {
         if (this.triangles.get(i).matches(this.tmpTriangle)) {
            return false;
         }
      }

        // A copy is stored because tmpTriangle is overwritten on the next call.
        this.triangles.add(new OrbTriangle(this.tmpTriangle));
        return true;

    }

    public int countTrianglesWith(int id) {
        int count = 0;
        for (int i = 0; i < triangles.size; i++) {
            if (triangles.get(i).containsId(id)) {
                count++;
            }
        }

        return count;
    }

    public void clear() {
        triangles.clear();
        usingSkills.clear();
        skills.clear();
        usingSkillSlots.setValue(2);
        skillSlots.setValue(2);
    }

    /**
     * Recomputes only held skills whose table entry lists orbId; ids missing from the table are
     * skipped.
     */
    public void refreshSkillsFor(int orbId) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        // 刷新技能等级
        for (int i = 0; i < skills.size; i++) {
            int id = skills.get(i);
            SkillTable.SkillInfo skill = profile.orbSkills.getSkill(id);

            if (skill != null && skill.hasOrb(orbId)) {
                updateSkillLevel(id);
            }
        }
    }

    /**
     * Returns skills not yet held whose every required orb the user owns. A skill with an empty
     * orbs array always qualifies, because the inner loop never runs.
     */
    public Array<SkillTable.SkillInfo> getAvailableSkills() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        IntMap<SkillTable.SkillInfo> newSkills = profile.orbSkills.getSkills();
        Array<SkillTable.SkillInfo> infos = new Array<>();

        for(Iterator it = newSkills.values().iterator(); it.hasNext(); ) {
            SkillTable.SkillInfo skill = (SkillTable.SkillInfo)it.next();
            if (!this.skills.contains(skill.id)) {
               boolean discard = false;

               for(int i = 0; i < skill.orbs.length; ++i) {
                  if (!profile.user.hasOrb(skill.orbs[i])) {
                     discard = true;
                     break;
                  }
               }

               if (!discard) {
                  infos.add(skill);
               }
            }
        }

        return infos;
    }

    /**
     * A fixed cap of 20, separate from the slot count that isSkillSlotsFull uses.
     */
    public boolean isSkillListFull() {
        return skills.size >= 20;
    }

    public boolean isSkillSlotsFull() {
        return skills.size >= skillSlots.getValue();
    }

    public boolean isSlotsMaxed() {
        int last = ServiceLocator.get().getInstance(SaveProfile.class).orbSkillSlot.getLastSlot().slot;
        return skillSlots.getValue() >= last;
    }

    /**
     * Same level computation as updateSkillLevel, done for every held skill.
     */
    public void refreshAllSkillLevels() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        for (int i = 0; i < skills.size; i++) {
            int id = skills.get(i);
            SkillTable.SkillInfo skill = profile.orbSkills.getSkill(id);
            if (skill == null) {
                continue;
            }

            int score = 0;
            for (int j = 0; j < skill.orbs.length; j++) {
                int orb = skill.orbs[j];
                score += profile.orbData.getTalent(orb).getLevelScore();
            }

            int level = 0;
            for (int j=0;j<skill.levelScore.length;j++) {
                if (score >= skill.levelScore[j]) {
                    level = j + 1;
                }
            }
            level = Math.min(level, skill.levelScore.length - 1);
            skill.level = level;
        }
    }

    /**
     * Does nothing if the id is not held or not in the table; otherwise writes the level onto the
     * returned SkillInfo.
     */
    public void updateSkillLevel(int id) {
        if (!skills.contains(id)) {
            return;
        }

        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        SkillTable.SkillInfo skill = profile.orbSkills.getSkill(id);
        if (skill == null) {
            return;
        }

        int score = 0;
        for (int j = 0; j < skill.orbs.length; j++) {
            int orb = skill.orbs[j];
            score += profile.orbData.getTalent(orb).getLevelScore();
        }

        // Level is one past the last threshold the summed score reaches, capped at
        // levelScore.length - 1. Example: thresholds 0, 10, 20 and score 15 give 2; score 25 gives
        // 3, capped to 2; a score below every threshold gives 0.
        int level = 0;
        for (int j=0;j<skill.levelScore.length;j++) {
            if (score >= skill.levelScore[j]) {
                level = j + 1;
            }
        }
        level = Math.min(level, skill.levelScore.length - 1);
        skill.level = level;

    }

    /**
     * A missing key leaves its list as it was. Triangles are appended to the current list, not
     * replaced.
     */
    public void read(Json json, JsonValue jsonData) {
        JsonValue value = jsonData.get("orbTris");
        if (value != null) {
            int[] xs = value.asIntArray();
            // Values are read in groups of three and any trailing partial group is dropped, e.g. 7
            // values give 2 triangles. set re-sorts each triangle.
            int n = xs.length / 3;
            for (int i = 0; i < n; i++) {
                triangles.add(new OrbTriangle().set(xs[i * 3], xs[i * 3 + 1], xs[i * 3 + 2]));
            }
        }

        value = jsonData.get("orbUsingSk");
        if (value != null) {
            usingSkills.clear();
            usingSkills.addAll(value.asIntArray());
        }

        value = jsonData.get("orbSk");
        if (value != null) {
            skills.clear();
            skills.addAll(value.asIntArray());
        }
        skillSlots.setValue(Math.max(2, jsonData.getInt("orbSkillSlots", 2)));
        usingSkillSlots.setValue(jsonData.getInt("orbUsingSkillSlots", 0));
        // Zero, whether stored or missing, falls back to the number of using skills just read.
        if (usingSkillSlots.getValue() == 0) {
            usingSkillSlots.setValue(usingSkills.size);
        }

    }

    /**
     * Triangles are written as one flat id array even when empty. The skill arrays are written
     * only when non-empty.
     */
    public void write(Json json) {
        json.writeArrayStart("orbTris");
        for (int i = 0; i < triangles.size; i++) {
            OrbTriangle t = triangles.get(i);
            json.writeValue(t.x[0], int.class);
            json.writeValue(t.x[1], int.class);
            json.writeValue(t.x[2], int.class);
        }
        json.writeArrayEnd();

        if (usingSkills.size > 0) {
            json.writeArrayStart("orbUsingSk");
            for (int i = 0; i < usingSkills.size; i++) {
                json.writeValue(usingSkills.get(i), int.class);
            }
            json.writeArrayEnd();
        }

        if (skills.size > 0) {
            json.writeArrayStart("orbSk");
            for (int i = 0; i < skills.size; i++) {
                json.writeValue(skills.get(i), int.class);
            }
            json.writeArrayEnd();
        }

        json.writeValue("orbSkillSlots", skillSlots.getValue(), int.class);
        json.writeValue("orbUsingSkillSlots", usingSkillSlots.getValue(), int.class);
    }

    /**
     * set keeps the three ids ascending, so matches compares them regardless of the order they
     * were given in.
     */
    public static class OrbTriangle {

        public int[] x = new int[3];

        public OrbTriangle() {
            super();
        }

        /**
         * Copies without sorting, so the source must already be sorted for matches to work.
         */
        public OrbTriangle(OrbTriangle other) {
            x[0] = other.x[0];
            x[1] = other.x[1];
            x[2] = other.x[2];
        }

        public OrbTriangle sort() {
            Arrays.sort(x);
            return this;
        }

        public OrbTriangle set(int a, int b, int c) {
            x[0] = a;
            x[1] = b;
            x[2] = c;
            sort();
            return this;
        }

        public boolean containsId(int id) {
            return x[0] == id || x[1] == id || x[2] == id;
        }

        public boolean matches(OrbTriangle t) {
            return Arrays.equals(x, t.x);
        }
    }
}
