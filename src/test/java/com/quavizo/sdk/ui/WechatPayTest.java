package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavizo.sdk.pay.wechat.WechatPayHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatPayTest {
    @Test
    public void orderGoesToThePartnerPayApp() {
        H5WebActivity page = Robolectric.buildActivity(H5WebActivity.class).setup().get();

        page.jsInterface.wechatPay("{\"state\":\"ok\",\"data\":{\"out_trade_no\":\"W9\",\"amount\":\"30\","
                + "\"pay_str\":\"https://wx.example/pay?id=W9\",\"package_name\":\"com.partner.pay\","
                + "\"class_name\":\"com.partner.pay.PayActivity\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.partner.pay.PayActivity", intent.getComponent().getClassName());
        assertEquals("https://wx.example/pay?id=W9", intent.getStringExtra("wx_url"));
        assertEquals("W9", intent.getStringExtra("out_trade_no"));
        assertEquals("W9", WechatPayHelper.getSavedOrder(page));
        assertEquals("30", WechatPayHelper.getSavedMoney(page));
    }
}
