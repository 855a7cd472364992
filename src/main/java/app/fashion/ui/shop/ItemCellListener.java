/*
 * Click handler shared by every row of the owned-dress list. It recovers the clicked row from the
 * event's listener actor and reads the item last bound to it, which is null for a row that was
 * never bound.
 */
package app.fashion.ui.shop;

import app.config.table.ItemTable2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ItemCellListener extends ClickListener {

    final FashionItemsPanel owner;

    ItemCellListener(FashionItemsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        FashionItemsPanel.FashionCell cell = (FashionItemsPanel.FashionCell) event.getListenerActor();
        ItemTable2.ItemInfo item = cell.item;
    }
}
