/*
 * Handles the HTTP reply to a purchase verification sent by PurchaseVerifier.verifyIap, keeping
 * that call's arguments so it can repeat it. Status errors retry while the shared
 * GameState.lifeCount stays under 10, and outcomes other than completion are reported to
 * PayManager with a numeric result code. A completed reply passes its paySuccess value to the
 * callback.
 */
package app.battle;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import game.util.ServerResponseHandler;
import app.battle.skill2.PayManager;
import app.director.ServiceLocator;

class PurchaseHttpListener extends ServerResponseHandler {
    final String currency;
    final PurchaseVerifier.VerifyCallback callback;
    final PurchaseVerifier owner;
    final String token;
    final boolean flag;
    final String productId;
    final int retryCount;

    PurchaseHttpListener(PurchaseVerifier t, PurchaseVerifier.VerifyCallback callback2, String productId2, String currency2, String token2, int retryCount2,
            boolean flag2) {
        this.owner = t;
        this.callback = callback2;
        this.productId = productId2;
        this.currency = currency2;
        this.token = token2;
        this.retryCount = retryCount2;
        this.flag = flag2;
    }

    @Override
    public void onStatusError(Net.HttpResponse httpResponse) {
        // lifeCount is a static counter shared with PurchaseRetryListener and only incremented
        // here, so retries from both stop once it reaches 10; the timeout report is sent on every
        // status error whether or not a retry is made.
        int lifeCount = GameState.lifeCount;
        if (lifeCount < 10) {
            GameState.lifeCount = lifeCount + 1;
            owner.verifyIap(productId, currency, token, retryCount, flag, callback);
        }
        ServiceLocator.get().getInstance(PayManager.class).reportPayResult(productId, 1, "timeout");
    }

    @Override
    public void onSuccess(Net.HttpResponse httpResponse, JsonValue jsonValue) {
        super.onSuccess(httpResponse, jsonValue);
        // After the base handler runs, verification is requested again with the same arguments.
        owner.verifyIap(productId, currency, token, retryCount, flag, callback);
    }

    @Override
    public void onComplete(Net.HttpResponse httpResponse, JsonValue jsonValue) {
        // A reply without paySuccess counts as 2; with no callback the result is dropped.
        int paySuccess = jsonValue.getInt("paySuccess", 2);
        if (this.callback != null) {
            this.callback.onResult(paySuccess);
        }
    }

    @Override
    public void cancelled() {
        super.cancelled();
        ServiceLocator.get().getInstance(PayManager.class).reportPayResult(productId, 3, "cancel");
    }

    @Override
    public void failed(Throwable throwable) {
        super.failed(throwable);
        if (callback != null) {
            callback.onFailure(throwable);
        }
        // Result codes sent to PayManager here: 1 for a status error, 2 for a failure with the
        // exception message, 3 for cancellation.
        ServiceLocator.get().getInstance(PayManager.class).reportPayResult(productId, 2, throwable.getMessage());
    }
}
