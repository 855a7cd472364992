/*
 * Handles the reply to a payment check started by PurchaseVerifier.checkPayment, keeping that
 * call's store item, product id, retry count and flag so a status error can repeat it. It mirrors
 * PurchaseHttpListener: retries draw on the same GameState.lifeCount budget of 10, completion
 * hands paySuccess (2 when absent) to the optional callback, and status errors, failure and
 * cancellation are reported as codes 1, 2 and 3. It keeps the base success handling and sends
 * empty messages for status errors and cancellation.
 */
package app.battle;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import game.util.ServerResponseHandler;
import app.battle.skill2.PayManager;
import app.director.ServiceLocator;
import app.config.table.StoreTable;

class PurchaseRetryListener extends ServerResponseHandler {
    final PurchaseVerifier owner;
    final String productId;
    final boolean flag;
    final PurchaseVerifier.VerifyCallback callback;
    final int retryCount;
    final StoreTable.StoreItem orderCallback;

    PurchaseRetryListener(PurchaseVerifier t, PurchaseVerifier.VerifyCallback callback2, String productId2, StoreTable.StoreItem orderCallback2, int retryCount2, boolean flag2) {
        this.owner = t;
        this.callback = callback2;
        this.productId = productId2;
        this.orderCallback = orderCallback2;
        this.retryCount = retryCount2;
        this.flag = flag2;
    }

    @Override
    public void onStatusError(Net.HttpResponse httpResponse) {
        int lifeCount = GameState.lifeCount;
        if (lifeCount < 10) {
            GameState.lifeCount = lifeCount + 1;
            // The retry goes back to checkPayment rather than verifyIap, passing the stored store
            // item first.
            this.owner.checkPayment(this.orderCallback, this.productId, this.retryCount, this.flag, this.callback);
        }
        ServiceLocator.get().getInstance(PayManager.class).reportPayResult(this.productId, 1, "");
    }

    @Override
    public void onComplete(Net.HttpResponse httpResponse, JsonValue jsonValue) {
        int paySuccess = jsonValue.getInt("paySuccess", 2);
        if (callback != null) {
            callback.onResult(paySuccess);
        }
    }

    @Override
    public void cancelled() {
        super.cancelled();
        ServiceLocator.get().getInstance(PayManager.class).reportPayResult(productId, 3, "");
    }

    @Override
    public void failed(Throwable throwable) {
        super.failed(throwable);
        if (this.callback != null) {
            this.callback.onFailure(throwable);
        }
        // Only the failure report carries a message, the exception's own.
        ServiceLocator.get().getInstance(PayManager.class).reportPayResult(productId, 2, throwable.getMessage());
    }
}
