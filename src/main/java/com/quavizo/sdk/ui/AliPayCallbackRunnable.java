/*
 * Parses a payment reply from the web page and routes it: an "ok" state with a data object goes on
 * to the bridge's doAliPay call. Cancel, any other state, or a parse error is reported to the pay
 * callback, and the web activity is then closed with code 36867. Nothing happens unless the bridge
 * holds a PayCallBack.
 */
package com.quavizo.sdk.ui;

import com.quavizo.sdk.callback.PayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class AliPayCallbackRunnable implements Runnable {
    final JavaScriptinterface bridge;
    final String json;

    AliPayCallbackRunnable(JavaScriptinterface bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {
        // Both checks wrap every branch, so if the callback is missing or is not a PayCallBack,
        // the reply is dropped without any exit.
        if (bridge.sdkCallBack != null) {
            if (bridge.sdkCallBack instanceof PayCallBack) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String msg = jsonObject.optString("msg");
                    String state = jsonObject.optString("state");
                    // A missing state reads as an empty string from optString and falls to the
                    // failure branch; so does "ok" without a data object.
                    if ("ok".equals(state) && null != data) {
                        bridge.doAliPay(data);
                    } else if ("cancel".equals(state)) {
                        ((PayCallBack) bridge.sdkCallBack).onPayCancel();
                        bridge.exitH5Activity(json, 36867);
                    } else {
                        ((PayCallBack) bridge.sdkCallBack).onPayFailure(msg);
                        bridge.exitH5Activity(json, 36867);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((PayCallBack) bridge.sdkCallBack).onPayFailure("数据解析错误");
                    bridge.exitH5Activity(json, 36867);
                }
            }
        }
    }
}
