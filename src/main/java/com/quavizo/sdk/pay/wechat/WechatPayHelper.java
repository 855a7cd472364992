/*
 * Saves the last WeChat order number and amount to a preferences file and reads them back, so both
 * are still there when the player returns from the external pay app.
 */
package com.quavizo.sdk.pay.wechat;

import android.app.Activity;
import android.content.Context;

import app.utils.PrefsStore;

/**
 * Remembers the WeChat order handed to the external pay app, so the result can be matched to it
 * when the player comes back.
 */
public class WechatPayHelper {
    private static final String PREFS_NAME = "zq_sdk_wechat_pay";
    private static final String KEY_ORDER = "out_trade_no";
    private static final String KEY_MONEY = "money";

    private WechatPayHelper() {
    }

    public static void saveOrder(Activity activity, String outTradeNo, String money) {
        PrefsStore store = new PrefsStore(activity, PREFS_NAME);
        // Every save writes both keys, so a new order overwrites the previous pair and no history
        // is kept.
        store.putString(KEY_ORDER, outTradeNo);
        store.putString(KEY_MONEY, money);
    }

    /** The order number last handed to the pay app, or null when none was. */
    public static String getSavedOrder(Context context) {
        return new PrefsStore(context, PREFS_NAME).getString(KEY_ORDER);
    }

    public static String getSavedMoney(Context context) {
        return new PrefsStore(context, PREFS_NAME).getString(KEY_MONEY);
    }
}
