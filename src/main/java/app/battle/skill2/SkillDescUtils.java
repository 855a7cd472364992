/*
 * Turns table rows into display text by passing each row's text key and numbers to
 * GameHelper.getText, whose placeholders are filled in argument order. Every method is static and
 * keeps no state; the only lookups go through ServiceLocator's SaveProfile, for attack skills and
 * owned badges. Level-based overloads turn a level into an array index and keep it inside the
 * arrays, so short or missing arrays give the last entry or a zero instead of throwing.
 */
package app.battle.skill2;

import app.battle.SaveProfile;
import app.config.table.AreaTable;
import app.config.table.ArtifactHeroSkillTable;
import app.config.table.AttackSkillTable;
import app.config.table.BoostTable;
import app.config.table.CardCatalog;
import app.config.table.CardTable;
import app.config.table.EffectTable;
import app.config.table.HeroSkillTable;
import app.config.table.HeroSkillTable2;
import app.config.table.ItemTable;
import app.config.table.ItemTable2;
import app.config.table.PetSkillTable;
import app.config.table.PetTable2;
import app.config.table.SkillTable;
import app.config.table.SkillTable3;
import app.config.table.TalentTable;
import app.config.table.TalentTable2;
import app.director.ServiceLocator;
import app.ui.dialog.PetConfig;

/**
 * Description texts of skills, talents, buffs and items: the row's description key filled with
 * the row's numbers. Rows without a description column use their name key plus "_desc".
 */
public final class SkillDescUtils {

    /** Name keys of the epic artifacts by type, 1 to 5. */
    static final String[] ARTIFACT_NAME_KEYS = {null, "epic_artifact_wand_name", "epic_artifact_hat_name",
            "epic_artifact_contract_name", "epic_artifact_skill_name", "epic_artifact_soul_name"};

    /**
     * Private so the helper is never instantiated.
     */
    private SkillDescUtils() {
    }

    public static String describe(HeroSkillTable.HeroSkillInfo skill) {
        // Placeholders follow argument order: param1, then paramFloat1, then paramFloat2.
        return GameHelper.getText(skill.skillDesc, skill.param1, skill.paramFloat1, skill.paramFloat2);
    }

    /** A swordsman skill level: damage, cooldown and energy. */
    public static String describe(HeroSkillTable2.HeroSkillInfo skill) {
        return GameHelper.getText(skill.skillDesc, skill.damage, skill.cd, skill.energy);
    }

    public static String describe(PetSkillTable.PetSkillInfo skill) {
        return GameHelper.getText(skill.skillDesc, skill.param1, skill.param2, skill.paramFloat1);
    }

    public static String describe(ArtifactHeroSkillTable.ArtifactHeroSkillInfo skill) {
        return GameHelper.getText(skill.skillDesc, skill.param1, skill.param2, skill.paramFloat1);
    }

    /** A hero skill at its current level. */
    public static String describe(SkillTable.SkillInfo skill) {
        // Four numbers go in, integers first then floats, so the text key's placeholders must
        // follow that order.
        return GameHelper.getText(skill.desc, skill.getParami1(), skill.getParami2(), skill.getParamf1(),
                skill.getParamf2());
    }

    /** The level line under a hero skill's name. */
    public static String getSubtitle(SkillTable.SkillInfo skill) {
        // Shares the tip_lv key with getGradeText but passes the level as stored, not plus one.
        return GameHelper.getText("tip_lv", skill.level);
    }

    public static String describe(AttackSkillTable.AttackSkillInfo skill) {
        // Five numbers, damage first; buildDescription passes the same order to the advanced key,
        // so both texts share their placeholders.
        return GameHelper.getText(skill.name + "_desc", skill.damage, skill.param1, skill.param2,
                skill.paramFloat1, skill.paramFloat2);
    }

    /**
     * A dragon's talent skill; the advanced (badge owned) text adds the badge's param1 and
     * paramFloat1 to the skill's, as the battle does.
     */
    public static String buildDescription(AttackSkillTable.AttackSkillInfo skill, PetConfig.PetEntry badge,
            boolean advanced) {
        // Without advanced or without a badge the plain text is used, so a null badge is never
        // read.
        if (!advanced || badge == null) {
            return describe(skill);
        }
        // Only param1 and paramFloat1 get the badge's bonus: param1 10 with a badge param1 of 5
        // shows 15.
        return GameHelper.getText(skill.name + "_advance_desc", skill.damage, skill.param1 + badge.param1,
                skill.param2, skill.paramFloat1 + badge.paramFloat1, skill.paramFloat2);
    }

    /** A dragon's talent skill at its level (0: not owned); advanced once owned with its badge. */
    public static String formatSkillDesc(AttackSkillTable.AttackSkillInfo skill, PetConfig.PetEntry badge,
            int level) {
        // Short-circuit order skips the SaveProfile lookup when the skill is unowned or has no
        // badge.
        boolean advanced = level > 0 && badge != null
                && ServiceLocator.get().getInstance(SaveProfile.class).user.containsBadge(badge.petId);
        return buildDescription(skill, badge, advanced);
    }

    /** A swordsman passive skill at a level counted from 0: its attack skill's numbers and energy. */
    public static String describe(CardCatalog.CatalogEntry entry, int level) {
        // Levels past the end show the last entry: with three skill ids, level 5 reads index 2.
        int i = Math.min(level, entry.skillIds.length - 1);
        AttackSkillTable.AttackSkillInfo skill = ServiceLocator.get().getInstance(SaveProfile.class).attackSkill
                .getSkill(entry.skillIds[i]);
        // An unknown skill id still yields text, with the energy as the only number.
        if (skill == null) {
            return GameHelper.getText(entry.name + "_desc", entry.energy[i]);
        }
        // Energy follows the five skill numbers, so it is the sixth placeholder here but the first
        // in the fallback above.
        return GameHelper.getText(entry.name + "_desc", skill.damage, skill.param1, skill.param2,
                skill.paramFloat1, skill.paramFloat2, entry.energy[i]);
    }

    /** A trigger (an unlock or upgrade condition): its text key with its numbers. */
    public static String describe(SkillTable3.Skill trigger) {
        return GameHelper.getText(trigger.stringParam, trigger.param1, trigger.param2, trigger.floatParam);
    }

    /** A bubble reward: its buff text with the reward's numbers. */
    public static String describe(BoostTable.Boost boost) {
        return GameHelper.getText(boost.buff, boost.paramInt1, boost.paramInt2, boost.paramFloat1,
                boost.paramFloat2);
    }

    public static String describe(EffectTable.Effect effect) {
        // chance sits between the int and the float numbers as the second placeholder.
        return GameHelper.getText(effect.name + "_desc", effect.paramInt1, effect.chance, effect.paramFloat1,
                effect.paramFloat2);
    }

    /** A battle buff: the first number of each parameter list. */
    public static String describe(AreaTable.Area buff) {
        // A missing or empty list gives 0 or 0f, so no array is read past its end.
        Object i1 = buff.params != null && buff.params.length > 0 ? buff.params[0] : 0;
        Object f1 = buff.paramFloats != null && buff.paramFloats.length > 0 ? buff.paramFloats[0] : 0f;
        return GameHelper.getText(buff.name + "_desc", i1, f1);
    }

    /** A fashion item: its attribute name with the attribute's value, as the item dialogs show it. */
    public static String describe(ItemTable2.ItemInfo item) {
        // No numbered placeholders: the attribute name's text is followed by " +" and the raw
        // value, so value 5 appends " +5".
        return GameHelper.getTextSafe(item.attrName) + " +" + item.attrValue;
    }

    /** A two-punch skill item at a level counted from 0. */
    public static String describe(ItemTable.Item item, int level) {
        // The text shows level + 1, so level 0 reads as 1.
        return GameHelper.getText(item.desc, level + 1, item.point1, item.point2);
    }

    /** An artifact card at a level counted from 1. */
    public static String describe(CardTable.Card card, int level) {
        // The level is passed unchanged, unlike the item and grade texts, which add one.
        return GameHelper.getText(card.name + "_desc", level);
    }

    /** A talent (orb) at a level counted from 1: the level's numbers; level 0 reads as level 1. */
    public static String describe(TalentTable.TalentInfo talent, int level) {
        // Levels 0 and 1 both read index 0; an index past an array gives 0 for that number, not
        // its last entry.
        int i = Math.max(0, level - 1);
        Object p1 = talent.parami1 != null && i < talent.parami1.length ? talent.parami1[i] : 0;
        Object p2 = talent.parami2 != null && i < talent.parami2.length ? talent.parami2[i] : 0;
        return GameHelper.getText(talent.name + "_desc", p1, p2);
    }

    /** A skill-tree talent at a level counted from 1; level 0 reads as level 1. */
    public static String describe(TalentTable2.TalentInfo talent, int level) {
        int i = Math.max(0, level - 1);
        // Each number goes through at, which clamps an index past the end to the last entry,
        // unlike the orb talent above, which shows 0.
        return GameHelper.getText(talent.name + "_desc", at(talent.param1, i), at(talent.param2, i),
                at(talent.paramFloat1, i), at(talent.paramFloat2, i));
    }

    /**
     * Null or empty arrays give 0; a larger i is clamped, so i 4 with three values reads
     * values[2].
     */
    private static Object at(int[] values, int i) {
        return values != null && values.length > 0 ? values[Math.min(i, values.length - 1)] : 0;
    }

    /**
     * Same as the int version, but the empty case gives 0f so the placeholder still gets a float.
     */
    private static Object at(float[] values, int i) {
        return values != null && values.length > 0 ? values[Math.min(i, values.length - 1)] : 0f;
    }

    /** What a talent gives when attached, at its current level. */
    public static String describeTalent(TalentTable.TalentInfo talent) {
        // Uses the separate "_attach_desc" key with the attach numbers rather than the level
        // numbers.
        return GameHelper.getText(talent.name + "_attach_desc", talent.getAttachParami1(),
                talent.getAttachParamf1());
    }

    /** When a talent (orb) unlocks: at the prestige count its unlock parameter names. */
    public static String describeUnlockCondition(TalentTable.TalentInfo talent) {
        // The prestige count is unlockParam as stored.
        return GameHelper.getText("tip_unlock_orb_at_prestige", talent.unlockParam);
    }

    /** What a dragon's contract skill does: the contract's "_desc" text beside its "_name" text. */
    public static String describeContract(PetTable2.PetInfo pet) {
        String key = pet.contractName == null ? "" : pet.contractName;
        // A key ending in "_name" has those five characters replaced by "_desc", so fire_name
        // becomes fire_desc; any other key just gets "_desc" appended.
        key = key.endsWith("_name") ? key.substring(0, key.length() - 5) + "_desc" : key + "_desc";
        return GameHelper.getTextSafe(key);
    }

    /** A dragon's category as shown beside the star icon: its star level. */
    public static String describeCategory(PetTable2.PetInfo pet) {
        // The number is returned as text, with no key lookup.
        return String.valueOf(pet.starLevel);
    }

    /** Name of an epic artifact by type (1 wand, 2 hat, 3 contract, 4 skill, 5 soul). */
    public static String getArtifactName(int type) {
        // Index 0 of the table is null, so type 0, negatives and anything past 5 return an empty
        // string before any lookup.
        if (type < 1 || type >= ARTIFACT_NAME_KEYS.length) {
            return "";
        }
        return GameHelper.getTextSafe(ARTIFACT_NAME_KEYS[type]);
    }

    /** Grade line of an item at a level counted from 0. */
    public static String getGradeText(int level) {
        // Shown as level + 1, so level 0 prints as 1 under the same tip_lv key getSubtitle uses.
        return GameHelper.getText("tip_lv", level + 1);
    }
}
