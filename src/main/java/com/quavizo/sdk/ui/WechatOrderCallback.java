/*
 * Turns the server's order-query reply into one paid-or-not decision and reports it to SdkManager
 * and to the game's PayCallBack. It then closes the pay page with the raw reply body as callback
 * data. A network error goes down the same path as a fixed failure reply.
 */
package com.quavizo.sdk.ui;

import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.quavizo.sdk.callback.PayCallBack;

import org.json.JSONObject;

import sdk.core.SdkManager;

/**
 * The SDK server's answer about a WeChat order: paid is reported as a purchase and a success,
 * anything else as a failure; the pay page closes with 36868 either way.
 */
class WechatOrderCallback extends StringCallback {
    /**
     * The bridge whose callback and activity receive the outcome.
     */
    final JavaScriptinterface bridge;
    final String order;
    final String money;

    WechatOrderCallback(JavaScriptinterface bridge, String order, String money) {
        this.bridge = bridge;
        this.order = order;
        this.money = money;
    }

    @Override
    public void onResponse(String body) {
        JSONObject reply;
        // A body that does not parse becomes an empty object, which reads as not paid.
        try {
            reply = new JSONObject(body);
        } catch (Exception e) {
            reply = new JSONObject();
        }
        JSONObject data = reply.optJSONObject("data");
        // Paid needs all three conditions: state is exactly "ok", a data object exists, and its
        // paid flag is true. For example, {"state":"ok","data":{"paid":"true"}} also counts, since
        // optBoolean accepts the string "true".
        boolean paid = "ok".equals(reply.optString("state")) && data != null && data.optBoolean("paid");
        PayCallBack payCallBack = bridge.sdkCallBack instanceof PayCallBack ? (PayCallBack) bridge.sdkCallBack : null;
        if (paid) {
            SdkManager.getInstance().purchase("wechat", order, money);
        }
        if (payCallBack != null) {
            if (paid) {
                payCallBack.onPaySuccess(order);
            } else {
                payCallBack.onPayFailure("未支付");
            }
        }
        // The body goes back unchanged, so after onError the page receives {"state":"fail"}.
        bridge.exitH5Activity(body, JavaScriptinterface.RESULT_WECHAT);
    }

    @Override
    public void onError(BaseRequest request, Exception e) {
        onResponse("{\"state\":\"fail\"}");
    }
}
