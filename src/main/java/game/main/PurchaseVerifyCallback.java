/*
 * Handles the verification result for one store item. The score panel is hidden on every result,
 * but only code 1 grants the purchase: it clears the drop order, reports payment to the server and
 * the purchase to the verifier, then applies the item's reward.
 */
package game.main;

import app.battle.PurchaseVerifier;
import app.battle.skill2.DropOrderStore;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.config.table.StoreTable;
import app.director.ServiceLocator;

class PurchaseVerifyCallback implements PurchaseVerifier.VerifyCallback {

    final GameApp game;
    final StoreTable.StoreItem listener;
    final String productId;
    final String sku;
    final boolean restore;

    PurchaseVerifyCallback(GameApp game, StoreTable.StoreItem listener, String productId, String sku, boolean restore) {
        this.game = game;
        this.listener = listener;
        this.productId = productId;
        this.sku = sku;
        this.restore = restore;
    }

    @Override
    public void onResult(int code) {
        game.hud.hideScorePanel();
        if (code == 1) {
            int value = listener.value.getValue();
            int money = listener.money;
            // A positive money overrides value, e.g. money 5 is reported as 5 whatever value
            // holds.
            if (money > 0)
                value = money;
            ServiceLocator.get().getInstance(DropOrderStore.class)
                    .removeDropOrder(productId);
            ServiceLocator.get().getInstance(ServerManager.class)
                    .pay(productId, value, listener.identify);
            PurchaseVerifier verifier = ServiceLocator.get().getInstance(
                    PurchaseVerifier.class);
            // The restore flag only changes the source tag passed with the report.
            verifier.onPurchase("", sku, value, "USD", restore ? "iap_restore" : "iap");

            GameHelper.applyEventResult(listener);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        game.getHud().hideScorePanel();
    }
}
