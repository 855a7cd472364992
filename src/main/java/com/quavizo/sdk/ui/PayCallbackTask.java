/*
 * Maps the payment result JSON to the interface's PayCallBack when one is set. A state of "ok"
 * calls onPaySuccess with msg, "cancel" calls onPayCancel, and anything else, including a missing
 * state, calls onPayFailure with msg.
 */
package com.quavizo.sdk.ui;

import com.quavizo.sdk.callback.PayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class PayCallbackTask implements Runnable {
    final JavaScriptinterface jsInterface;
    final String json;

    PayCallbackTask(JavaScriptinterface jsInterface, String json) {
        this.jsInterface = jsInterface;
        this.json = json;
    }

    @Override
    public void run() {
        // With no PayCallBack set, the result is dropped without parsing.
        if (jsInterface.sdkCallBack != null && jsInterface.sdkCallBack instanceof PayCallBack) {
            try {
                JSONObject obj = new JSONObject(json);
                // msg is read once up front because both success and failure pass it on; it is an
                // empty string when absent.
                String msg = obj.optString("msg");
                String state = obj.optString("state");
                if ("ok".equals(state)) {
                    //成功
                    ((PayCallBack) jsInterface.sdkCallBack).onPaySuccess(msg);
                } else if ("cancel".equals(state)) {
                    //取消
                    ((PayCallBack) jsInterface.sdkCallBack).onPayCancel();
                } else {
                    ((PayCallBack) jsInterface.sdkCallBack).onPayFailure(msg);
                }
            } catch (JSONException e) {
                // Unparsable JSON is reported through onPayFailure with a fixed parse-error
                // message.
                e.printStackTrace();
                ((PayCallBack) jsInterface.sdkCallBack).onPayFailure("数据解析错误");
            }
        }
    }
}
