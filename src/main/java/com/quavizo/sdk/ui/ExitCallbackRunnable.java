/*
 * Handles the exit reply from the web page: it first closes the web activity with code 36869, then
 * reads the state if the bridge holds an ExitCallBack. On "ok" it clears the session, destroys the
 * floating window and sets SdkConfig.enabled to false before calling onExit; any other state calls
 * onContinueGame.
 */
package com.quavizo.sdk.ui;

import com.quavizo.sdk.callback.ExitCallBack;
import com.quavizo.sdk.model.SdkSessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.SdkConfig;

class ExitCallbackRunnable implements Runnable {
    final JavaScriptinterface bridge;
    final String json;

    ExitCallbackRunnable(JavaScriptinterface bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {
        // The activity is closed before parsing, so it closes even when the JSON is invalid or no
        // ExitCallBack is set.
        bridge.exitH5Activity(json, 36869);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String state = jsonObject.optString("state");
            if (bridge.sdkCallBack != null && bridge.sdkCallBack instanceof ExitCallBack) {
                if ("ok".equals(state)) {
                    SdkSessionManager.getInstance().clear();
                    FloatWindowManager.getInstance(bridge.mActivity.getApplicationContext()).destroyFloat();
                    SdkConfig.enabled = false;
                    ((ExitCallBack) bridge.sdkCallBack).onExit();
                } else {
                    ((ExitCallBack) bridge.sdkCallBack).onContinueGame();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
