/*
 * Shows an item as a tip: its localized name as the dialog title and its attribute bonus as the
 * body text.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.config.table.ItemTable2;

/**
 * An item: its name and the attribute it gives.
 */
public class ItemInfoDialog extends TextDialog {

    public ItemInfoDialog(DialogManager host) {
        super(host, "text_my_tips", true);
    }

    public void setItem(ItemTable2.ItemInfo item) {
        setMessage(GameHelper.getTextSafe(item.name));
        // An attribute that localizes to ATK with value 5 reads "ATK +5".
        textLabel.setText(GameHelper.getTextSafe(item.attrName) + " +" + item.attrValue);
    }
}
