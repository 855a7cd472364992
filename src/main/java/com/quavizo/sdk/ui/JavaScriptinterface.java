/*
 * Payment runs down two paths. Alipay goes through AlipayManager, whose result message comes back
 * on alipayHandler. WeChat pay launches a partner app, and checkWechatOrder later asks the SDK
 * server through WechatOrderCallback. Both paths end in exitH5Activity, which puts the reply JSON
 * and a result code on the activity and finishes it. saveAccount and getAccounts are the
 * exceptions to posting: they run directly on the calling thread.
 */
package com.quavizo.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.quavizo.sdk.callback.PayCallBack;
import com.quavizo.sdk.model.SdkSessionManager;
import com.quavizo.sdk.pay.wechat.WechatPayHelper;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.utils.AlipayManager;
import app.utils.ApiClient;
import app.utils.PayLauncher;
import app.utils.PayOrder;
import app.utils.ResourceResolver;
import sdk.core.SdkManager;
import sdk.report.Logger;
import user.model.UserBean;

/**
 * The bridge that the SDK's web pages call (as window.JSInterface). Each call arrives on the web
 * view's thread and is handed to the activity's main thread as one of the tasks of this package;
 * the replies go to the callback that the game gave the SDK.
 */
public class JavaScriptinterface {
    /** Result codes the page's activity finishes with: Alipay, WeChat pay, exit. */
    static final int RESULT_ALIPAY = 36867;
    static final int RESULT_WECHAT = 36868;
    static final int RESULT_EXIT = 36869;

    final Activity mActivity;
    /**
     * Typed as Object. Pay replies reach the game only when it is a PayCallBack, which is checked
     * with instanceof at each use; any other callback type gets no pay notifications.
     */
    final Object sdkCallBack;
    /**
     * Created lazily by doAliPay and reused for later payments from the same bridge.
     */
    LoadingDialog loadingAlertDialog;
    /**
     * Passed to AlipayManager with every payment, so each result message is delivered to this
     * handler.
     */
    final Handler alipayHandler;
    /**
     * Bound to the main looper, so every posted task runs on the UI thread whichever thread called
     * the bridge.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JavaScriptinterface(Activity activity, Object sdkCallBack) {
        this.mActivity = activity;
        this.sdkCallBack = sdkCallBack;
        this.alipayHandler = new AlipayResultHandler(this);
    }

    private void post(Runnable task) {
        mainHandler.post(task);
    }

    /** Login reply of the login page; asks for the overlay permission for the float ball. */
    @JavascriptInterface
    public void loginCallBack(String json) {
        post(new LoginResultTask(this, json));
    }

    /** Login reply of the auto-login page, which shows the float ball at once. */
    @JavascriptInterface
    public void autoLoginCallBack(String json) {
        post(new LoginCallbackTask(this, json));
    }

    @JavascriptInterface
    public void payCallBack(String json) {
        post(new PayCallbackTask(this, json));
    }

    /** The pay page's Alipay order: starts the payment, or reports cancel/failure and closes. */
    @JavascriptInterface
    public void aliPayCallBack(String json) {
        post(new AliPayCallbackRunnable(this, json));
    }

    /** Alipay from a page that reports nothing back unless the order is broken. */
    @JavascriptInterface
    public void aliPay(String json) {
        post(new AliPayParseRunnable(this, json));
    }

    @JavascriptInterface
    public void wechatPayCallBack(String json) {
        post(new WechatPayCallbackRunnable(this, json));
    }

    @JavascriptInterface
    public void wechatPay(String json) {
        post(new WechatPayTask(this, json));
    }

    @JavascriptInterface
    public void exitCallBack(String json) {
        post(new ExitCallbackRunnable(this, json));
    }

    @JavascriptInterface
    public void openApp(String json) {
        post(new OpenAppTask(this, json));
    }

    @JavascriptInterface
    public void downloadApp(String downloadUrl, String appName, String appPackage) {
        post(new DownloadTask(this, downloadUrl, appName, appPackage));
    }

    /** The page checks that the bridge is there; nothing to do. */
    @JavascriptInterface
    public void ping() {
        // Even the no-op call goes through the main handler, like every other posted bridge call.
        post(new NoOpRunnable(this));
    }

    /** Saves an account the page logged in with. */
    @JavascriptInterface
    public void saveAccount(String username, String password, String appid) {
        // Unlike most bridge methods, this one runs on the calling thread instead of being posted.
        // The time saved is the moment of the call.
        SdkSessionManager.getInstance().saveUser(mActivity, new UserBean(username, password, System.currentTimeMillis(), appid));
    }

    /** The accounts saved on this device, oldest first, as a JSON array of {username, appid}. */
    @JavascriptInterface
    @SuppressWarnings("unchecked")
    public String getAccounts() {
        // Runs on the calling thread because the page needs the string as a return value, which a
        // posted task could not give.
        List<UserBean> users = SdkSessionManager.getInstance().getUsers(mActivity);
        // Sorts the list returned by getUsers in place; the order comes from EntryComparator.
        Collections.sort(users, new EntryComparator(this));
        JSONArray array = new JSONArray();
        for (UserBean user : users) {
            JSONObject item = new JSONObject();
            // Only username and appid are written, so the saved password never appears in the
            // returned JSON. A failed put still adds the item with whatever keys were set before
            // the failure.
            try {
                item.put("username", user.getUsername());
                item.put("appid", user.getAppid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(item);
        }
        return array.toString();
    }

    /** Closes the page, handing the reply back to the game as "callback_data". */
    void exitH5Activity(String json, int resultCode) {
        // The reply travels as the callback_data extra. setResult comes before finish so that the
        // result is delivered with it.
        Intent intent = new Intent();
        intent.putExtra("callback_data", json);
        mActivity.setResult(resultCode, intent);
        mActivity.finish();
    }

    /** Starts an Alipay payment of the order in data ("version" 2 uses the v2 interface). */
    void doAliPay(JSONObject data) {
        PayOrder order = PayOrder.fromJson(data);
        Logger.print("---JSInterFace---", "aliPay order : " + order.getOutTradeNo());
        // One dialog per bridge: a second payment reuses it and only changes its message.
        if (loadingAlertDialog == null) {
            loadingAlertDialog = new LoadingDialog(mActivity);
        }
        loadingAlertDialog.showWithMessage("正在支付...");
        AlipayManager manager = AlipayManager.getInstance(mActivity);
        // Any version other than exactly "2", including a missing one, takes the older pay call.
        if ("2".equals(order.getVersion())) {
            manager.payV2(order.getPayStr(), order.getOutTradeNo(), order.getAmount(), alipayHandler);
        } else {
            manager.pay(order.getPayStr(), order.getOutTradeNo(), order.getAmount(), alipayHandler);
        }
    }

    /**
     * Alipay's answer: 9000 paid, 8000 still being confirmed (not paid yet as far as the game is
     * told), 6001 cancelled, anything else failed. The page closes with 36867 in every case.
     */
    void handlerAlipay(Message msg) {
        // msg.obj must be a PayResult. Its result and memo fields fill the reply's out_trade_no
        // and amount. For example, status "8000" gives a toast, onPayFailure with the confirming
        // message, and a close with 36867.
        AlipayManager.PayResult payResult = (AlipayManager.PayResult) msg.obj;
        String status = payResult.resultStatus;
        JSONObject reply = new JSONObject();
        try {
            reply.put("out_trade_no", payResult.result);
            reply.put("amount", payResult.memo);
            reply.put("resultStatus", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayCallBack payCallBack = sdkCallBack instanceof PayCallBack ? (PayCallBack) sdkCallBack : null;
        if (TextUtils.equals(status, "9000")) {
            Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
            // Only status 9000 records a purchase with SdkManager; the other statuses only notify
            // the game.
            SdkManager.getInstance().purchase("alipay", payResult.result, payResult.memo);
            if (payCallBack != null) {
                payCallBack.onPaySuccess(payResult.result);
            }
        } else if (TextUtils.equals(status, "8000")) {
            Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
            if (payCallBack != null) {
                payCallBack.onPayFailure("支付结果确认中");
            }
        } else if (TextUtils.equals(status, "6001")) {
            Toast.makeText(mActivity, "支付取消", Toast.LENGTH_SHORT).show();
            if (payCallBack != null) {
                payCallBack.onPayCancel();
            }
        } else {
            Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
            if (payCallBack != null) {
                payCallBack.onPayFailure("支付失败");
            }
        }
        // Reached on every branch, so the page always closes after an Alipay answer, even on 8000
        // while the payment may still complete.
        exitH5Activity(reply.toString(), RESULT_ALIPAY);
    }

    /**
     * WeChat pay through the partner pay app named in data ("package_name", "class_name"); the
     * app opens "pay_str" as the WeChat pay url. The order is remembered for when the player
     * comes back.
     */
    void wechatZqhyPay(JSONObject data) {
        PayOrder order = PayOrder.fromJson(data);
        // optString turns a missing package or class name into an empty string rather than null.
        String packageName = data.optString("package_name");
        String className = data.optString("class_name");
        // The order's out_trade_no and amount go to PayLauncher together with the pay url.
        new PayLauncher(mActivity) {
        }.launch(packageName, className, order.getOutTradeNo(), order.getAmount(), order.getPayStr());
    }

    /**
     * The player is back from the WeChat pay app: the SDK server is asked whether the saved order
     * was paid, and the game is told (see WechatOrderCallback). The order is checked once.
     */
    void checkWechatOrder() {
        String order = WechatPayHelper.getSavedOrder(mActivity);
        // A null saved order means no WeChat payment is pending, so nothing is queried.
        if (order == null) {
            return;
        }
        String money = WechatPayHelper.getSavedMoney(mActivity);
        // The saved order is cleared before the query, and this is what makes the check run once:
        // a second restart while the request is in flight finds no order.
        WechatPayHelper.saveOrder(mActivity, null, null);
        // The money is read before clearing and is handed to the callback for the purchase report.
        ApiClient.getInstance().queryOrder(order, new WechatOrderCallback(this, order, money));
    }

    /** Shows the float ball after login. */
    void initFloatView(Activity activity) {
        // Passes the application context, the same way HomeWebActivity reaches FloatWindowManager.
        FloatWindowManager.getInstance(activity.getApplicationContext()).createFloat();
    }

    /** Tells the player the partner app is missing and offers to download it. */
    Dialog showDownloadApp(String message, String appName, String appPackage, String downloadUrl) {
        Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(ResourceResolver.getResourceId(mActivity, "layout", "zq_sdk_dialog_download"));
        ((TextView) dialog.findViewById(ResourceResolver.getResourceId(mActivity, "id", "tv_download_message"))).setText(message);
        View download = dialog.findViewById(ResourceResolver.getResourceId(mActivity, "id", "btn_download"));
        View cancel = dialog.findViewById(ResourceResolver.getResourceId(mActivity, "id", "btn_cancel"));
        download.setOnClickListener(new DownloadClickListener(this, dialog, appName, appPackage, downloadUrl));
        cancel.setOnClickListener(new DismissDialogListener(this, dialog));
        // A tap outside the dialog does not dismiss it; the buttons close it through their
        // listeners.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Returned so that the caller can keep a reference or dismiss the dialog itself.
        return dialog;
    }
}
