/*
 * Opens a payment activity of another app by explicit component and records the order first.
 * launch keeps the target package and class in protected fields for subclasses. It then builds a
 * VIEW intent carrying this app's package, the WeChat URL, the trade number and the current
 * orientation.
 */
package app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.quavizo.sdk.pay.wechat.WechatPayHelper;

public abstract class PayLauncher {
    private Activity activity;

    protected String packageName;

    protected String className;

    public PayLauncher(Activity activity) {
        this.activity = activity;
    }

    private void launchIntent(String packageName, String className, String out_trade_no, String money, String weChatUrl) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.putExtra("package", this.activity.getPackageName());
        intent.putExtra("wx_url", weChatUrl);
        intent.putExtra("out_trade_no", out_trade_no);
        intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(8388608);
        // The order and amount are saved before startActivity, so they stay saved even when the
        // target activity is missing.
        WechatPayHelper.saveOrder(this.activity, out_trade_no, money);
        this.activity.startActivity(intent);
    }

    public void launch(String packageName, String className, String out_trade_no, String money, String weChatUrl) {
        this.packageName = packageName;
        this.className = className;
        try {
            launchIntent(packageName, className, out_trade_no, money, weChatUrl);
        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
            Toast.makeText(activity, "支付冲突！请联系客服人员解决", Toast.LENGTH_SHORT).show();
        }
    }


}
