/*
 * Dialog for restoring an in-app purchase item. build lays out an egg image, a text label and a
 * confirm button that only hides the dialog. showItem does the work: it shows the item's icon and
 * name, reports the item's value to ServerManager as a serverRestore payment, and records it with
 * PurchaseVerifier in USD under iap. It then applies the item through GameHelper.applyEventResult.
 * Each call runs all of these steps again.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.PurchaseVerifier;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.config.table.StoreTable;
import app.director.ServiceLocator;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class IapDialog extends GameDialog {
    Image eggImage;
    Label textLabel;
    HitTextButton confirmButton5;
    StoreTable.StoreItem iapItem;
    DialogManager context;

    public IapDialog(DialogManager context) {
        super(context.getSkin());
        this.context = context;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table group = new Table();
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        Drawable bg = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(bg);
        style.up = bg;
        style.font = assets.getFont();
        confirmButton5 = new HitTextButton(GameHelper.getTextSafe("text_confirm"), style);
        confirmButton5.addListener(new CloseClickListener3(this));
        // egg_billy is only the starting image; showItem replaces it with the item's own icon.
        group.add(eggImage = new Image(skin.getDrawable("egg_billy"), Scaling.fit)).size(148).expand().center().padTop(20);
        group.row();
        group.add(textLabel = new Label("", assets.getLabelStyle())).pad(10, 0, 10, 0);
        textLabel.setColor(Color.valueOf("474745"));
        group.row();
        group.add(confirmButton5).size(200, 55).center().padTop(20);
        setMessage(GameHelper.getTextSafe("tip_restore_iap"));
        setContent(group, 80, 40, 10, 40);
        setMinSize(500, 400);
        clearButtons();
        // With the default buttons cleared and the close button hidden, the confirm button is the
        // only visible way to close the dialog.
        setCloseButtonVisible(false);
    }

    public void showItem(StoreTable.StoreItem item2) {
        // A null item returns before any field or widget changes, so whatever was shown before
        // stays.
        if (null == item2) {
            return;
        }
        iapItem = item2;
        eggImage.setDrawable(skin.getDrawable(iapItem.icon));
        textLabel.setText(GameHelper.getText("tip_restore_iap_item", GameHelper.getTextSafe(iapItem.name)));
        // The same value is sent to both the server payment and the verifier, and identify names
        // the product in both calls.
        int iapValue = iapItem.value.getValue();
        ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);
        serverManager.pay("serverRestore", iapValue, iapItem.identify);
        PurchaseVerifier purchaseVerifier = ServiceLocator.get().getInstance(PurchaseVerifier.class);
        purchaseVerifier.onPurchase("", item2.identify, iapValue, "USD", "iap");
        GameHelper.applyEventResult(iapItem);
    }
}
