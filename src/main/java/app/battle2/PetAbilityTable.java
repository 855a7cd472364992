/*
 * Works out, per pet, the passive skills unlocked at its current level and the stat bonuses they
 * add. The results are cached in three maps keyed by pet id. recalculate rebuilds one pet's
 * entries and refreshAll runs it for every pet in the table; until then the getters return null
 * for that pet. Arrays and the bonus object are refilled in place, so references callers already
 * hold see the new values.
 */
package app.battle2;

import app.battle.SaveProfile;
import app.config.table.CharacterTable;
import app.config.table.PetTable2;
import app.director.ServiceLocator;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;

public class PetAbilityTable {

    IntMap<IntArray> allIds = new IntMap<>();
    IntMap<IntArray> matchedIds = new IntMap<>();
    IntMap<PetAbilityPlus> abilities = new IntMap<>();

    public PetAbilityPlus getAbility(int petId) {
        return abilities.get(petId);
    }

    public void refreshAll() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        for (PetTable2.PetInfo info : profile.petData.getPets().values()) {
            recalculate(info.id);
        }
    }

    public IntArray getMatchedIds(int petId) {
        return matchedIds.get(petId);
    }

    public IntArray getAllIds(int petId) {
        return allIds.get(petId);
    }

    /**
     * Needs the pet to be in the pet table and each unlocked skill id to be in the passive skill
     * table; both lookups are dereferenced unchecked.
     */
    public void recalculate(int petId) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        PetTable2.PetInfo info = profile.petData.getPet(petId);

        int charLevel = profile.user.getDragonLevel(petId);

        IntArray passiveIds = matchedIds.get(petId);
        if (passiveIds == null) {
            passiveIds = new IntArray();
            matchedIds.put(petId, passiveIds);
        } else {
            passiveIds.clear();
        }
        PetAbilityPlus ability = abilities.get(petId);
        if (ability == null) {
            ability = new PetAbilityPlus();
            abilities.put(petId, ability);
        } else {
            ability.reset();
        }

        IntArray rows = allIds.get(petId);
        if (rows == null) {
            rows = new IntArray();
            allIds.put(petId, rows);
        } else {
            rows.clear();
        }

        // allIds gets every non-zero skill id in table order, repeats included. matchedIds gets
        // each distinct id whose unlock level is at most the pet's level.
        for (int i = 0; i < info.levels.size; i++) {
            PetTable2.PetLevel data = info.levels.get(i);
            if (data.skillId != 0) {
                rows.add(data.skillId);
                if (data.level <= charLevel) {
                    if (!passiveIds.contains(data.skillId)) {
                        passiveIds.add(data.skillId);
                    }
                }
            }
        }

        // Stored values are percentages turned into fractions, and only positive ones add.
        // Example: hp values of 250 and 50 give ability.hp 3.0. Agility feeds evasion.
        for (int i = 0; i < passiveIds.size; i++) {
            int passiveSkillId = passiveIds.get(i);
            CharacterTable.CharacterInfo d = profile.passiveSkill.getCharacter(passiveSkillId);
            if (d.hp > 0) {
                ability.hp += d.hp / 100f;
            }
            if (d.dmg > 0) {
                ability.dmg += d.dmg / 100f;
            }
            if (d.criDmg > 0) {
                ability.criticalDmg += d.criDmg / 100f;
            }
            if (d.criChance > 0) {
                ability.criticalChance += d.criChance / 100f;
            }
            if (d.agility > 0) {
                ability.evasion += d.agility / 100f;
            }
        }

    }

    public static class PetAbilityPlus {
        public float hp;
        public float dmg;
        public float criticalDmg;
        public float criticalChance;
        public float evasion;

        /**
         * Zeroes all five sums before recalculate rebuilds them.
         */
        public void reset() {
            hp = 0;
            dmg = 0;
            evasion = 0;
            criticalDmg = 0;
            criticalChance = 0;
        }

        @Override
        public String toString() {
            return "PetAbilityPlus [hp=" + hp + ", dmg=" + dmg + ", criticalDmg=" + criticalDmg + ", criticalChance="
                    + criticalChance + "]";
        }

    }
}
