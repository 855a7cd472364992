/*
 * Parses the payment JSON and starts the WeChat payment with its data object, but only when state
 * is "ok" and data is present.
 */
package com.quavizo.sdk.ui;

import org.json.JSONException;
import org.json.JSONObject;

class WechatPayTask implements Runnable {
    final JavaScriptinterface jsInterface;
    final String json;

    WechatPayTask(JavaScriptinterface jsInterface, String json) {
        this.jsInterface = jsInterface;
        this.json = json;
    }

    @Override
    public void run() {
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            JSONObject data = obj.optJSONObject("data");
            String state = obj.optString("state");
            String msg = obj.optString("msg");
            // Any other state, or a missing data object, does nothing, and a parse error only
            // prints a stack trace, so no callback is told about either.
            if ("ok".equals(state) && data != null) {
                jsInterface.wechatZqhyPay(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
