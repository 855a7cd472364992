/*
 * Lays out the fashion shop: a left column 275 wide holds the preview above the owned-dress list,
 * and a detail panel fills the rest. It keeps the selected item and passes selection to both the
 * preview and the detail panel. refresh updates the list and detail views after save data changes.
 */
package app.fashion.ui.shop;

import app.config.table.ItemTable2;
import app.ui.dialog.MainDialog;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class FashionShopPanel extends Table {

    DressPreviewPanel preview;
    FashionItemsPanel list;
    DressPanel detail;
    MainDialog context;
    ItemTable2.ItemInfo selected;

    public FashionShopPanel(MainDialog context) {
        this.context = context;
        build();
    }

    private void build() {
        padTop(2);
        defaults().space(6);
        Table left = new Table();
        left.defaults().space(6).expandX().fillX();
        left.add(preview = new DressPreviewPanel(this)).height(271);
        left.row();
        left.add(list = new FashionItemsPanel(this)).expand().fill();
        add(left).width(275).expandY().fillY();
        add(detail = new DressPanel(this)).expand().fill();
    }

    /**
     * Ignores a repeat of the same item reference. A non-null item is previewed, while null
     * returns the preview to the equipped look; either way the detail panel is told.
     */
    public void select(ItemTable2.ItemInfo item) {
        if (selected == item) {
            return;
        }
        this.selected = item;
        if (item != null) {
            preview.showItem(item);
        } else {
            preview.refresh();
        }
        detail.select(item);
    }

    public MainDialog getContext() {
        return context;
    }

    public void refresh() {
        list.refresh();
        detail.refresh();
        preview.reset();
    }

    /**
     * Unlike select(null), this resets only the preview and does not notify the detail panel.
     */
    public void clearSelection() {
        if (selected != null) {
            selected = null;
            preview.refresh();
        }
    }
}
