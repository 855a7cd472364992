/*
 * Runs a WeChat payment end to end against a local SignInServer. The bridge's wechatPay starts the
 * partner activity named in the order. The page is then paused and resumed as if the player had
 * come back, and the server's paid flag for the order decides the outcome. Each test starts and
 * sets up the server before it runs and stops it afterwards.
 */
package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quavizo.sdk.TestServer;
import com.quavizo.sdk.pay.wechat.WechatPayHelper;
import com.quavizo.sdk.platform.TsGameSDKApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdk.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class WechatPayTest {
    /**
     * package_name and class_name name the activity the page starts, and pay_str is expected to
     * reach it as the wx_url extra.
     */
    private static final String ORDER = "{\"state\":\"ok\",\"data\":{\"out_trade_no\":\"W9\",\"amount\":\"30\","
            + "\"pay_str\":\"https://wx.example/pay?id=W9\",\"package_name\":\"com.partner.pay\","
            + "\"class_name\":\"com.partner.pay.PayActivity\"}}";

    private SignInServer server;
    /**
     * Reuses PayResultTest's recorder, so the outcome strings use the same success and failure
     * format.
     */
    private final PayResultTest.Outcome outcome = new PayResultTest.Outcome();

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        TestServer.init("secret88", "deskey");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The game opens pay, the page hands the order to the pay app and the player comes back. */
    private H5WebActivity payAndComeBack() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TsGameSDKApi.getInstance().pay(game, "https://sdk.example/pay", outcome);
        ActivityController<H5WebActivity> controller = Robolectric.buildActivity(H5WebActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        H5WebActivity page = controller.get();
        page.jsInterface.wechatPay(ORDER);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.partner.pay.PayActivity", intent.getComponent().getClassName());
        assertEquals("https://wx.example/pay?id=W9", intent.getStringExtra("wx_url"));
        // Moving the controller through pause, stop, restart and resume acts as the player's
        // return from the pay app. The result only appears after this step.
        controller.pause().stop().restart().start().resume();
        TestServer.await(() -> outcome.result != null);
        // Once the result is in, no saved order remains for the page.
        assertNull(WechatPayHelper.getSavedOrder(page));
        return page;
    }

    @Test
    public void unpaidOrderIsAFailure() {
        H5WebActivity page = payAndComeBack();

        assertEquals("failure:未支付", outcome.result);
        assertTrue(page.isFinishing());
        // 36868 is the result code expected after a WeChat payment.
        assertEquals(36868, shadowOf(page).getResultCode());
    }

    @Test
    public void orderThatTheServerHasPaidIsASuccess() {
        // Marking W9 as paid on the server before paying turns the same flow into a success
        // reported with the order number.
        server.setPaid("W9");

        payAndComeBack();

        assertEquals("success:W9", outcome.result);
    }
}
