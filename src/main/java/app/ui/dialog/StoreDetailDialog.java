package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.config.table.StoreTable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * A shop item: its name and price; confirm goes on to the payment dialog.
 */
public class StoreDetailDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public StoreDetailDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table group = new Table();
        textLabel = new Label("", assets.getLabelStyle());
        textLabel.setColor(UiConstants.darkTextColor);
        textLabel.setAlignment(Align.center);
        textLabel.setWrap(true);
        group.add(textLabel).size(600, 200);
        setContent(group, 90, 40, 10, 40);
        setMessage(GameHelper.getTextSafe("text_purchase"));
    }

    StoreTable.StoreItem item;

    public void setItem(StoreTable.StoreItem item) {
        this.item = item;
        if (item != null) {
            textLabel.setText(GameHelper.getTextSafe(item.name) + "\n" + GameHelper.formatNumber(item.value.getValue()));
        }
    }

    @Override
    protected void result(Object object) {
        if ("ok".equals(object) && item != null) {
            buy(item);
        }
    }

    protected void buy(StoreTable.StoreItem item) {
        host.showPaymentDialog(item);
    }
}
