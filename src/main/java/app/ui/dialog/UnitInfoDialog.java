/*
 * setUnit puts the dragon's name in the title and its level and stars in the body. The level comes
 * from the save, the stars from the table entry.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;
import app.config.table.PetTable2;

/**
 * A dragon: its name, level and star level.
 */
public class UnitInfoDialog extends TextDialog {

    public UnitInfoDialog(DialogManager host) {
        super(host, "text_my_tips", true);
    }

    PetTable2.PetInfo unit;

    /**
     * unit must not be null, because unit.name is read before anything else.
     */
    public void setUnit(PetTable2.PetInfo unit) {
        this.unit = unit;
        setMessage(GameHelper.getTextSafe(unit.name));
        int level = ServiceLocator.get().getInstance(SaveProfile.class).user.getDragonLevel(unit.id);
        // Two spaces separate the parts; level 12 with star level 3 shows "Lv.12  3*".
        textLabel.setText("Lv." + level + "  " + unit.starLevel + "*");
    }
}
