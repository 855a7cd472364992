/*
 * On success this login callback gets uid, username and token strings; on failure it gets one
 * message.
 */
package com.quavizo.sdk.callback;

/**
 * Told the outcome of the SDK's web login: the account on success, the page's message on failure.
 */
public interface LoginCallBack {
    void onLoginSuccess(String uid, String username, String token);

    void onLoginFailure(String msg);
}
