/*
 * Shows an orb's localized name as the title and its unlock parameter as the body.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.config.table.TalentTable;

/**
 * Details of one orb: its name and how it is unlocked.
 */
public class OrbDetailPanel extends TextDialog {

    public OrbDetailPanel(DialogManager host) {
        super(host, "text_orb_info", true);
    }

    public void setOrb(TalentTable.TalentInfo orb) {
        setMessage(GameHelper.getTextSafe(orb.name));
        // An unlock parameter of 30 reads as the localized unlock-condition text followed by ":
        // 30".
        textLabel.setText(GameHelper.getTextSafe("text_unlock_condition") + ": " + orb.unlockParam);
    }
}
