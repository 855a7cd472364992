package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Exchanges diamonds for gold coins: index packs of 100 diamonds, each worth what
 * GameHelper.coinPurchaseAmount gives.
 */
public class ExchangeDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public ExchangeDialog(DialogManager host) {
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
        setMessage(GameHelper.getTextSafe("tip_diamond_exchange_bonus"));
    }

    int index = 1;
    long coins;

    public void setIndex(int index) {
        this.index = Math.max(1, index);
    }

    public void update() {
        coins = GameHelper.coinPurchaseAmount() * index;
        textLabel.setText(GameHelper.formatNumber(100L * index) + " -> " + GameHelper.formatCurrency(coins));
    }

    @Override
    protected void result(Object object) {
        if (!"ok".equals(object)) {
            return;
        }
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (profile.user.spendDiamonds(100L * index, 10)) {
            profile.user.addMoneySrc(coins, 2);
            GameHelper.showCoinGain(coins);
            host.showExchangeResultDialog(100 * index, (int) Math.min(Integer.MAX_VALUE, coins), GameHelper.getTextSafe("text_purchased"), null);
        } else {
            host.showDiamondShortage();
        }
    }
}
