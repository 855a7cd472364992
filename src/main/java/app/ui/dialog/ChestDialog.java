package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;

/**
 * A chest of the shop (category 6): its content and price; confirm buys it.
 */
public class ChestDialog extends StoreDetailDialog {

    public ChestDialog(DialogManager host) {
        super(host);
        setMessage(GameHelper.getTextSafe("tip_magic_chest"));
    }
}
