/*
 * Handles the login result JSON. If the interface holds a LoginCallBack, a state of "ok" calls
 * onLoginSuccess with the uid, username and token, saves the raw JSON in the session and opens the
 * float view. Any other state passes the msg field to onLoginFailure. Afterwards the JSON goes
 * back to the caller as callback_data with result code 36866, and the activity finishes.
 */
package com.quavizo.sdk.ui;

import android.content.Intent;

import com.quavizo.sdk.callback.LoginCallBack;
import com.quavizo.sdk.model.LoginUserInfo;
import com.quavizo.sdk.model.SdkSessionManager;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallbackTask implements Runnable {
    final JavaScriptinterface jsInterface;
    final String json;

    LoginCallbackTask(JavaScriptinterface jsInterface, String json) {
        this.jsInterface = jsInterface;
        this.json = json;
    }

    @Override
    public void run() {
        if (jsInterface.sdkCallBack != null && jsInterface.sdkCallBack instanceof LoginCallBack) {
            try {
                JSONObject obj = new JSONObject(json);
                // optString returns an empty string when state is missing, so a missing state
                // takes the failure branch.
                String state = obj.optString("state");
                if ("ok".equals(state)) {
                    //成功
                    JSONObject data = obj.optJSONObject("data");
                    LoginUserInfo info = LoginUserInfo.parse(data);

                    ((LoginCallBack) jsInterface.sdkCallBack).onLoginSuccess(info.getUid(), info.getUsername(), info.getToken());
                    // The JSON is saved only after the callback returns, so an exception thrown
                    // from onLoginSuccess skips saving the session and opening the float view.
                    SdkSessionManager.getInstance().saveLoginJson(json);
                    jsInterface.initFloatView(jsInterface.mActivity);
                } else {
                    String msg = obj.optString("msg");
                    ((LoginCallBack) jsInterface.sdkCallBack).onLoginFailure(msg);
                }
            } catch (JSONException e) {
                // Malformed JSON is reported to onLoginFailure with a fixed parse-error message.
                e.printStackTrace();
                ((LoginCallBack) jsInterface.sdkCallBack).onLoginFailure("数据解析错误");
            }
        }

        // This also runs when no LoginCallBack is set, so the activity still returns the raw JSON
        // and closes.
        Intent intent = new Intent();
        intent.putExtra("callback_data", json);
        jsInterface.mActivity.setResult(36866, intent);
        jsInterface.mActivity.finish();
    }
}
