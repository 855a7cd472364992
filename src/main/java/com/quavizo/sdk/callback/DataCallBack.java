/*
 * Callback with one method that receives a request body as a string.
 */
package com.quavizo.sdk.callback;

/**
 * Receives the signed and encrypted request body before it is sent.
 */
public interface DataCallBack {
    void onData(String data);
}
