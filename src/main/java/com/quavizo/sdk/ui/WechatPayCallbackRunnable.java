/*
 * Parses a payment reply from the web page: an "ok" state with a data object goes to the bridge's
 * wechatZqhyPay call. Anything else reports the message as a failure and closes the web activity
 * with code 36868.
 */
package com.quavizo.sdk.ui;

import com.quavizo.sdk.callback.PayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class WechatPayCallbackRunnable implements Runnable {
    final JavaScriptinterface bridge;
    final String json;

    WechatPayCallbackRunnable(JavaScriptinterface bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.optJSONObject("data");
            String state = jsonObject.optString("state");
            String msg = jsonObject.optString("msg");
            if ("ok".equals(state) && null != data) {
                bridge.wechatZqhyPay(data);
            } else {
                // The callback is notified only if it is a PayCallBack, but the activity is closed
                // on this path either way.
                if (bridge.sdkCallBack != null && bridge.sdkCallBack instanceof PayCallBack) {
                    ((PayCallBack) bridge.sdkCallBack).onPayFailure(msg);
                }
                bridge.exitH5Activity(json, 36868);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ((PayCallBack) bridge.sdkCallBack).onPayFailure("数据解析错误");
            bridge.exitH5Activity(json, 36868);
        }
    }
}
