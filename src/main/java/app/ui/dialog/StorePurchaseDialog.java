/*
 * Keeps the item display and confirm handling of StoreDetailDialog and changes only buy, fixing
 * the quantity at 1.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.config.table.StoreTable;

/**
 * Buys a shop item straight away (one of it), through the purchase confirmation.
 */
public class StorePurchaseDialog extends StoreDetailDialog {

    public StorePurchaseDialog(DialogManager host) {
        super(host);
    }

    @Override
    protected void buy(StoreTable.StoreItem item) {
        host.showPurchaseConfirmDialog(item, 1);
    }
}
