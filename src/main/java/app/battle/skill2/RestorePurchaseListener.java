/*
 * Verification callback for restoring a purchase. When the result is 1, it reports the payment to
 * ServerManager and records a USD purchase with the "iap_restore" tag in PurchaseVerifier. It then
 * passes the order to GameHelper.applyEventResult. After any result, the drop order for productId
 * is removed. onFailure does nothing, so the drop order stays.
 */
package app.battle.skill2;

import app.battle.GameLoop;
import app.battle.PurchaseVerifier;
import app.config.table.StoreTable;
import app.director.ServiceLocator;

class RestorePurchaseListener implements PurchaseVerifier.VerifyCallback {
    final PayManager system;
    final String productId;
    final StoreTable.StoreItem order;
    final String receiptId;

    RestorePurchaseListener(PayManager payManager, String productId, StoreTable.StoreItem order, String extra2) {
        this.system = payManager;
        this.productId = productId;
        this.order = order;
        this.receiptId = extra2;
    }

    @Override
    public void onResult(int returnValue) {
        if (returnValue == 1) {
            ServiceLocator.get().getInstance(ServerManager.class).pay(this.productId, this.order.value.getValue(), this.order.identify);
            // The receipt id collected at construction is the only receipt data sent.
            ServiceLocator.get().getInstance(PurchaseVerifier.class).onPurchase("", this.receiptId, this.order.value.getValue(), "USD", "iap_restore");
            GameHelper.applyEventResult(this.order);
        }

        // Runs for every result, so a rejected verification also discards the stored drop order.
        ServiceLocator.get().getInstance(DropOrderStore.class).removeDropOrder(this.productId);
    }

    @Override
    public void onFailure(Throwable error) {
    }
}
