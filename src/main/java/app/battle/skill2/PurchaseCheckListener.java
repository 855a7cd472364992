/*
 * Response callback for a payment status check started by PayManager. The outcomes onStatusError,
 * onInterrupted, onComplete, cancelled and failed all clear the manager's checking flag. Only
 * onComplete can finish the purchase, and only when the reply's paySuccess is 1. onSuccess only
 * forwards the reply to GameHelper.onTimeResponse and leaves checking unchanged.
 */
package app.battle.skill2;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import app.server.ResponseCallback;

class PurchaseCheckListener implements ResponseCallback {
    final PayManager system;

    PurchaseCheckListener(PayManager payManager) {
        this.system = payManager;
    }

    @Override
    public void onStatusError(Net.HttpResponse httpResponse) {
        // Clears the flag so it does not stay set after an HTTP status error.
        this.system.checking = false;
    }

    @Override
    public void onSuccess(Net.HttpResponse httpResponse, JsonValue jsonResult) {
        GameHelper.onTimeResponse(httpResponse, jsonResult);
    }

    @Override
    public void onInterrupted(Net.HttpResponse httpResponse) {
        this.system.checking = false;
    }

    @Override
    public void onComplete(Net.HttpResponse httpResponse, JsonValue jsonResult) {
        this.system.checking = false;
        // A missing paySuccess key reads as 2, so the purchase is not completed.
        int value = jsonResult.getInt("paySuccess", 2);
        if (value == 1) {
            this.system.completePurchase();
        }
    }

    @Override
    public void cancelled() {
        this.system.checking = false;
    }

    @Override
    public void failed(Throwable throwable) {
        this.system.checking = false;
    }
}
