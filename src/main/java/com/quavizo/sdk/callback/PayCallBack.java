/*
 * Pay callback with success and failure messages and a cancel that carries no message.
 */
package com.quavizo.sdk.callback;

/**
 * Told the outcome of a payment started from the SDK's web pay page.
 */
public interface PayCallBack {
    void onPaySuccess(String msg);

    void onPayCancel();

    void onPayFailure(String msg);
}
