/*
 * Follows the same login-result flow as the callback task, with one more step after success. It
 * checks the overlay permission and either opens the float view or, on API 23 and above, sends the
 * user to the overlay settings screen for this package. Exceptions other than JSON ones are also
 * caught and reported as an unknown-error failure. Then the JSON is returned as callback_data with
 * result code 36866, and the activity finishes.
 */
package com.quavizo.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.quavizo.sdk.callback.LoginCallBack;
import com.quavizo.sdk.model.LoginUserInfo;
import com.quavizo.sdk.model.SdkSessionManager;

import app.utils.PermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResultTask implements Runnable {
    final JavaScriptinterface jsInterface;
    final String resultJson;

    LoginResultTask(JavaScriptinterface jsInterface, String resultJson) {
        this.jsInterface = jsInterface;
        this.resultJson = resultJson;
    }

    @Override
    public void run() {
        if (jsInterface.sdkCallBack != null && jsInterface.sdkCallBack instanceof LoginCallBack) {
            try {
                JSONObject obj = new JSONObject(resultJson);
                String state = obj.optString("state");
                // A missing state reads as an empty string and goes to the failure branch with the
                // msg field.
                if ("ok".equals(state)) {
                    //成功
                    JSONObject data = obj.optJSONObject("data");
                    LoginUserInfo info = LoginUserInfo.parse(data);

                    ((LoginCallBack) jsInterface.sdkCallBack).onLoginSuccess(info.getUid(),info.getUsername(),info.getToken());
                    SdkSessionManager.getInstance().saveLoginJson(resultJson);
                    // Success has already been reported and saved at this point, so a missing
                    // overlay permission does not undo the login.
                    boolean isHasPermission = PermissionUtils.hasFloatPermission(jsInterface.mActivity);
                    if (isHasPermission) {
                        jsInterface.initFloatView(jsInterface.mActivity);
                    } else {
                        // Below API 23 without the permission, nothing is opened and no float view
                        // is created.
                        if (Build.VERSION.SDK_INT >= 23) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                intent.setData(Uri.parse("package:" + jsInterface.mActivity.getPackageName()));
                                // The settings screen's result comes back to this activity under
                                // request code 1; a failure to start it is only printed.
                                jsInterface.mActivity.startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    String msg = obj.optString("msg");
                    ((LoginCallBack) jsInterface.sdkCallBack).onLoginFailure(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ((LoginCallBack) jsInterface.sdkCallBack).onLoginFailure("数据解析错误");
            } catch (Exception e) {
                ((LoginCallBack) jsInterface.sdkCallBack).onLoginFailure("未知错误");
                e.printStackTrace();
            }
        }

        // The activity finishes right after starting the settings screen.
        Intent intent = new Intent();
        intent.putExtra("callback_data", resultJson);
        jsInterface.mActivity.setResult(36866, intent);
        jsInterface.mActivity.finish();
    }
}
