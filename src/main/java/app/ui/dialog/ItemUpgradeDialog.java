/*
 * Reuses the purchase dialog unchanged, including its confirm logic, and only swaps the title for
 * the level-up text.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;

/**
 * Raises an item by one level: each level is one more of the item, bought at its price.
 */
public class ItemUpgradeDialog extends ItemPurchaseDialog {

    public ItemUpgradeDialog(DialogManager host) {
        super(host);
        setMessage(GameHelper.getTextSafe("text_levelup"));
    }
}
