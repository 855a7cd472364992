/*
 * Process-wide hub that forwards login, register and purchase events to two optional analytics
 * paths. The TeaAgent path hands an Intent to an activity in a separately installed app, and the
 * Umeng path calls the tracker libraries directly. Each path runs only after its setter has turned
 * on its flag. Callers should call the setters, then init with a Context, before any event method,
 * since init stores the context and builds the tag those methods read.
 */
package sdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.utils.ChannelUtils;
import sdk.analytics.agent.UmengTracker;
import sdk.analytics.agent.game.PaymentStats;
import sdk.analytics.config.UmengInit;
import com.quavizo.sdk.model.SdkSessionManager;
import sdk.report.Logger;

public class SdkManager {

    /**
     * The volatile field is what lets the double-checked locking in getInstance publish a fully
     * built instance to other threads.
     */
    private static volatile SdkManager instance;
    private boolean teaEnabled = false;
    private String appName;
    private int teaAid;

    private boolean umengEnabled = false;
    private String umengAppKey;

    private Context context;
    private String sdkTag;
    private String packageName;

    private SdkManager() {

    }

    public static SdkManager getInstance() {
        if (instance == null) {
            //如果lock被其他线程锁住，这会一直等待，直到锁释放。
            synchronized (SdkManager.class) {
                //拿到锁之后再次检查是否为空：【两次安全检查】
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    private void launchReportActivity(Intent intent, String packageName) {
        // Targets a fixed activity class inside the given package through an explicit component,
        // and starts it from the context stored by init.
        ComponentName componentName = new ComponentName(packageName, "com.quavizo.app.core.view.ReportTouTiaoDataActivity");
        intent.setComponent(componentName);
        context.startActivity(intent);
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name returns false without a lookup. getApplicationInfo throws
        // NameNotFoundException when the package is absent.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    public void init(Context context) {
        this.context = context;

        packageName = context.getPackageName();

        // The tag is "sdk_" plus this app's package name, and it travels with every Intent as the
        // sdk_tag extra.
        sdkTag = "sdk_" + packageName;

        if (teaEnabled) {
            Logger.log("TeaAgent init------" + "TeaAgent_AppName = " + appName + "\n" + "TeaAgent_Aid = " + teaAid);
        }
        // Umeng setup happens only if setUmengAppKey ran before init. Calling it afterwards sets
        // the flag but skips this setup.
        if (umengEnabled) {
            String appkey = umengAppKey;
            String channelName = "CHANNAL_" + ChannelUtils.readCyChannel(context);
            UmengInit.init(context, appkey, channelName, 1, null);
            UmengInit.setDebug(false);
            PaymentStats.init(context);
            UmengTracker.setGameType(context, UmengTracker.GameType.E_UM_GAME);
            Logger.log("UMeng init------" + "UMeng_AppKey = " + appkey);
        }
    }

    public void openAppActivity(Intent intent) {
        try {
            // Does nothing when the hard-coded companion package is not installed. Any exception
            // here, including a null context before init, is caught and printed.
            if (!isPackageInstalled(context, "com.tsjisu.tsgame")) {
                return;
            }
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("sdk_tag", sdkTag);
            intent.putExtra("sdk_tgid", ChannelUtils.readCyChannel(context));

            Logger.log("打开AppActivity");
            launchReportActivity(intent, "com.tsjisu.tsgame");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUmengAppKey(String appKey) {
        this.umengAppKey = appKey;
        this.umengEnabled = true;
    }

    public void setTeaConfig(String appName, int teaAid) {
        this.appName = appName;
        this.teaAid = teaAid;
        this.teaEnabled = true;
    }

    /**
     * The amount arrives as a string. The TeaAgent path passes it through unchanged, while the
     * Umeng path parses it as a float and catches and prints a parse failure.
     */
    public void purchase(String pay_way, String purchase_order_id, String purchase_order_amount) {
        if (teaEnabled) {
            Logger.log("TeaAgent Purchase------" + "pay_way = " + pay_way);
            Intent intent = new Intent();
            intent.putExtra("action", "purchase");
            intent.putExtra("pay_way", pay_way);
            intent.putExtra("purchase_order_id", purchase_order_id);
            intent.putExtra("purchase_order_amount", purchase_order_amount);
            intent.putExtra("limit_amount", SdkSessionManager.getInstance().getLimitAmount());
            openAppActivity(intent);
        }
        if (umengEnabled) {
            // Only "wechat", in any case, maps to 11; "alipay" and every other value map to 10.
            // pay_way must be non-null here, since equalsIgnoreCase is called on it outside the
            // try.
            int paytype = 0;
            if (pay_way.equalsIgnoreCase("alipay")) {
                paytype = 10;
            } else if (pay_way.equalsIgnoreCase("wechat")) {
                paytype = 11;
            } else {
                paytype = 10;
            }
            try {
                PaymentStats.pay(Float.parseFloat(purchase_order_amount), 0.0, paytype);
                Logger.log("UMeng Purchase------" + "pay_way = " + pay_way);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void login() {
        if (teaEnabled) {
            Logger.log("TeaAgent Register------" + sdkTag);
            Intent intent = new Intent();
            // Sends only the action extra; openAppActivity adds the tag and channel.
            intent.putExtra("action", "login");
            openAppActivity(intent);
        }
    }

    public void onResume(Context context) {
        if (teaEnabled) {

        }
        if (umengEnabled) {
            UmengTracker.onResume(context);
            UmengTracker.onResume(context);
            Logger.log("UMeng onResume");
        }
    }

    public void register() {

        if (teaEnabled) {
            Logger.log("TeaAgent Register------" + sdkTag);
            Intent intent = new Intent();
            intent.putExtra("action", "register");
            openAppActivity(intent);
        }
    }

    public void onPause(Context context) {
        if (teaEnabled) {

        }
        if (umengEnabled) {
            UmengTracker.onPause(context);
            UmengTracker.onPause(context);
            Logger.log("UMeng onPause");
        }
    }
}
