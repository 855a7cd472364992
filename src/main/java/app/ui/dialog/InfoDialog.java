/*
 * Fills a system-info text dialog with the localized line that a dialog-table entry says.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.config.table.DialogTable;

/**
 * Shows one line of the dialog table: what the speaker says.
 */
public class InfoDialog extends TextDialog {

    public InfoDialog(DialogManager host) {
        super(host, "text_system_info", true);
    }

    public void setInfo(DialogTable.DialogInfo info) {
        // A null entry clears the label rather than failing.
        textLabel.setText(info == null ? "" : GameHelper.getTextSafe(info.say));
    }
}
