/*
 * Picks a default item only once: later updates keep the chosen item. If the shop has no
 * category-7 item, item stays null and confirm does nothing.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.config.table.StoreTable;
import app.director.ServiceLocator;
import com.badlogic.gdx.utils.Array;

/**
 * The special offer of the shop (category 7); without an item the shop's first category-7 item is
 * offered.
 */
public class SpecialOfferDialog extends StoreDetailDialog {

    public SpecialOfferDialog(DialogManager host) {
        super(host);
    }

    public void update() {
        // Returns early when an item is already set, so an item given by setItem is never
        // replaced.
        if (item != null) {
            return;
        }
        Array<StoreTable.StoreItem> items = ServiceLocator.get().getInstance(SaveProfile.class).store.getItems();
        for (StoreTable.StoreItem candidate : items) {
            // The first match in store order wins; for example, if items two and five are both
            // category 7, item two is chosen.
            if (candidate.category == 7) {
                setItem(candidate);
                return;
            }
        }
    }
}
