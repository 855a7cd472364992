/*
 * Offers a number of diamond packs. update computes the coins from the index and shows the trade.
 * On "ok", result spends the diamonds, adds the cached coins and shows the result dialog, or shows
 * the shortage notice when the diamonds fall short.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;

/**
 * Exchanges diamonds for gold coins: index packs of 100 diamonds, each worth what
 * GameHelper.coinPurchaseAmount gives.
 */
public class ExchangeDialog extends TextDialog {

    public ExchangeDialog(DialogManager host) {
        super(host, "tip_diamond_exchange_bonus", false);
    }

    /**
     * Starts at 1, and setIndex never lets it drop below 1.
     */
    int index = 1;
    long coins;

    public void setIndex(int index) {
        // An index below 1 becomes 1, so at least one pack of 100 diamonds is always offered.
        this.index = Math.max(1, index);
    }

    /**
     * Must run after setIndex and before confirm, because result pays out the coins cached here
     * rather than a fresh amount. Example: index 3 with a coin amount of 5000 gives 300 -> 15000.
     */
    public void update() {
        coins = GameHelper.coinPurchaseAmount() * index;
        textLabel.setText(GameHelper.formatNumber(100L * index) + " -> " + GameHelper.formatCurrency(coins));
    }

    @Override
    protected void result(Object object) {
        // Only "ok" spends; any other result closes the dialog with no change.
        if (!"ok".equals(object)) {
            return;
        }
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // When this returns false, no coins are added and only the shortage notice shows.
        if (profile.user.spendDiamonds(100L * index, 10)) {
            profile.user.addMoneySrc(coins, 2);
            GameHelper.showCoinGain(coins);
            // The coin count is capped at Integer.MAX_VALUE to fit the int parameter, so a larger
            // long shows as 2147483647.
            host.showExchangeResultDialog(100 * index, (int) Math.min(Integer.MAX_VALUE, coins), GameHelper.getTextSafe("text_purchased"), null);
        } else {
            host.showDiamondShortage();
        }
    }
}
