/*
 * Parses the same kind of payment reply as AliPayCallbackRunnable but acts only on success,
 * passing the data object to the bridge's doAliPay call. Cancel and other states do nothing here.
 */
package com.quavizo.sdk.ui;

import com.quavizo.sdk.callback.PayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class AliPayParseRunnable implements Runnable {
    final JavaScriptinterface bridge;
    final String json;

    AliPayParseRunnable(JavaScriptinterface bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.optJSONObject("data");
            String msg = jsonObject.optString("msg");
            String state = jsonObject.optString("state");
            if ("ok".equals(state) && null != data) {
                bridge.doAliPay(data);
            } else if ("cancel".equals(state)) {
            } else {
            }
        } catch (JSONException e) {
            // Only a parse error reaches the callback in this class; it then closes the web
            // activity with code 36867.
            e.printStackTrace();
            ((PayCallBack) bridge.sdkCallBack).onPayFailure("数据解析错误");
            bridge.exitH5Activity(json, 36867);
        }
    }
}
