/*
 * setUnit only stores the dragon and the index; update must come after it to fill the title and
 * the text.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;
import app.config.table.AttackSkillTable;
import app.config.table.PetTable2;
import com.badlogic.gdx.utils.IntArray;

/**
 * One talent (skill) of a dragon, picked by its index among the dragon's talent elements.
 */
public class UnitSkillDialog extends TextDialog {

    public UnitSkillDialog(DialogManager host) {
        super(host, "text_skill_and_orb", true);
    }

    PetTable2.PetInfo unit;
    int index;

    public void setUnit(PetTable2.PetInfo unit, int index) {
        this.unit = unit;
        this.index = index;
    }

    public void update() {
        setMessage(GameHelper.getTextSafe(unit.name));
        IntArray elements = unit.talentElements;
        // Uses the talent element at index when the array exists and the index is in range;
        // otherwise falls back to talentSkill. With two elements, index 1 picks the second, while
        // index 2 or -1 uses talentSkill.
        int skill = elements != null && index >= 0 && index < elements.size ? elements.get(index) : unit.talentSkill;
        AttackSkillTable.AttackSkillInfo info = ServiceLocator.get().getInstance(SaveProfile.class).attackSkill.getSkill(skill);
        // An id with no skill entry leaves the label empty instead of showing old text.
        textLabel.setText(info == null ? "" : GameHelper.getTextSafe(info.name));
    }
}
