/*
 * Holds the item set by setItem and shows its name over its formatted price. On "ok" it hands the
 * item to buy, which subclasses override to take a different purchase path.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable;

/**
 * A shop item: its name and price; confirm goes on to the payment dialog.
 */
public class StoreDetailDialog extends TextDialog {

    public StoreDetailDialog(DialogManager host) {
        super(host, "text_purchase", false);
    }

    StoreTable.StoreItem item;

    /**
     * Null is stored, but the label keeps the previous item's text; with a null item, confirming
     * does nothing.
     */
    public void setItem(StoreTable.StoreItem item) {
        this.item = item;
        if (item != null) {
            // Name and formatted price are placed on separate lines, joined by a newline.
            textLabel.setText(GameHelper.getTextSafe(item.name) + "\n" + GameHelper.formatNumber(item.value.getValue()));
        }
    }

    @Override
    protected void result(Object object) {
        if ("ok".equals(object) && item != null) {
            buy(item);
        }
    }

    /**
     * Default path: DialogManager's payment dialog. StorePurchaseDialog replaces it with the
     * purchase confirmation.
     */
    protected void buy(StoreTable.StoreItem item) {
        host.showPaymentDialog(item);
    }
}
