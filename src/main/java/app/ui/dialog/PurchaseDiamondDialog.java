/*
 * Builds a dialog offering one diamond pack from the store table, showing its price text and icon.
 * The pack is chosen once, in initUi during construction, and confirming calls the purchase helper
 * with that pack. initUi also creates priceLabel, which updatePrice can later rewrite with a
 * platform currency prefix. Both updatePrice and result read selectedItem, so they rely on
 * construction having set it.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable;
import app.director.ServiceLocator;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class PurchaseDiamondDialog extends GameDialog {
    DialogManager parentScreen;
    /**
     * Pack chosen once in initUi and read by the label text, the icon, updatePrice and result.
     */
    StoreTable.StoreItem selectedItem;
    Label priceLabel;

    public PurchaseDiamondDialog(DialogManager screen) {
        super(screen.getSkin());
        this.parentScreen = screen;

        initUi();
    }

    private void initUi() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);

        Table layout = new Table();

        int j;
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        Array<StoreTable.StoreItem> items = profile.store.getItems();
        int numItems = items.size;
        // Prefer a diamond pack priced above 40, else one above 10.
        for (j = 0; j < numItems; j++) {
            // The first pass keeps the first category-2 item in table order whose value exceeds
            // 40, not the highest one; with values 6, 30 and 68 it takes 68.
            StoreTable.StoreItem item = items.get(j);
            if (item.category != 2) {
                continue;
            }
            if (item.value.getValue() > 40) {
                selectedItem = item;
                break;
            }
        }
        // The second pass runs only if the first found nothing; with values 6 and 30 it takes 30.
        // If no category-2 value exceeds 10, selectedItem stays null, and the lines below
        // dereference it, so the store table must hold such an item.
        if (selectedItem == null) {
            for (j = 0; j < numItems; j++) {
                StoreTable.StoreItem item = items.get(j);
                if (item.category != 2) {
                    continue;
                }
                if (item.value.getValue() > 10) {
                    selectedItem = item;
                    break;
                }
            }
        }
        // A non-null modifyPrice replaces the numeric value as the price argument to the localized
        // text.
        String text = GameHelper.getText("tip_purchase_diamond", selectedItem.modifyPrice != null ? selectedItem.modifyPrice : selectedItem.value.getValue(), GameHelper.getTextSafe(selectedItem.name));
        Label.LabelStyle label_style = assets.getLabelStyle();
        priceLabel = new Label(text, label_style);
        layout.add(priceLabel).size(500, 60);
        priceLabel.setWrap(true);
        priceLabel.setAlignment(Align.center);
        priceLabel.setColor(UiConstants.darkTextColor);
        layout.row();

        Drawable drawable = skin.getDrawable(selectedItem.icon);
        layout.add(new Image(drawable)).padTop(60);

        removeButtons(false, true);
        setContent(layout, 80, 80, 10, 80);
        setMinSize(700, 500);
    }

    public void updatePrice(String code) {
        // The prefix depends only on the platform: iOS gets the USD one and every other
        // application type gets the other one. It is attached only to the numeric value, never to
        // a modifyPrice string.
        String cur_code = Gdx.app.getType() == Application.ApplicationType.iOS ? "USD$ " : "\uffe5 ";

        priceLabel.setText(GameHelper.getText(code, selectedItem.modifyPrice != null ? selectedItem.modifyPrice : cur_code + selectedItem.value.getValue(), GameHelper.getTextSafe(selectedItem.name)));
    }

    /**
     * The argument is ignored, so any result purchases selectedItem.
     */
    @Override
    protected void result(Object object) {
        GameHelper.purchase(selectedItem);
    }
}
