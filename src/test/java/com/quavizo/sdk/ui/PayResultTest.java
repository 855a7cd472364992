/*
 * Checks how H5WebActivity turns pay replies into PayCallBack calls. For an Alipay order passed to
 * the bridge, PayTask's answer decides between success and cancel. For a plain page reply, the
 * state field decides between success and failure. openPayPage repeats the game's pay call and
 * builds the page from the intent it started. The Outcome recorder is shared with WechatPayTest.
 */
package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.quavizo.sdk.TestServer;
import com.quavizo.sdk.callback.PayCallBack;
import com.quavizo.sdk.platform.TsGameSDKApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {
    /**
     * out_trade_no T100 is the value a successful Alipay payment is expected to report to the
     * game.
     */
    private static final String ORDER = "{\"state\":\"ok\",\"data\":{\"out_trade_no\":\"T100\",\"amount\":\"6\","
            + "\"pay_str\":\"order-info\",\"version\":\"1\"}}";

    /** Writes down what the pay page tells the game. */
    static class Outcome implements PayCallBack {
        /**
         * Only the last call is kept, so a test that sends several replies sees the latest one.
         */
        String result;

        @Override
        public void onPaySuccess(String msg) {
            result = "success:" + msg;
        }

        @Override
        public void onPayCancel() {
            result = "cancel";
        }

        @Override
        public void onPayFailure(String msg) {
            result = "failure:" + msg;
        }
    }

    private H5WebActivity openPayPage(Outcome outcome) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TsGameSDKApi.getInstance().pay(game, "https://sdk.example/pay", outcome);
        return Robolectric.buildActivity(H5WebActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @After
    public void restoreUnpaidAnswer() {
        // PayTask.setAnswer is static, so resetting it to null keeps one test's answer out of the
        // next test.
        PayTask.setAnswer(null);
    }

    @Test
    public void alipayStatus9000IsSuccess() {
        // With resultStatus 9000 the payment counts as paid, and the success message is the
        // order's out_trade_no, not the result field.
        PayTask.setAnswer("resultStatus={9000};result={paid};memo={}");
        Outcome outcome = new Outcome();
        H5WebActivity page = openPayPage(outcome);

        page.jsInterface.aliPayCallBack(ORDER);
        // The test waits with TestServer.await until the callback has set a result, instead of
        // idling the looper.
        TestServer.await(() -> outcome.result != null);

        assertEquals("success:T100", outcome.result);
        assertTrue(page.isFinishing());
        // 36867 is the result code the page is expected to set after an Alipay payment.
        assertEquals(36867, shadowOf(page).getResultCode());
    }

    @Test
    public void alipayWithoutAnAnswerIsNotPaid() {
        Outcome outcome = new Outcome();
        H5WebActivity page = openPayPage(outcome);

        // With no answer set, the page is expected to report a cancel, not a failure.
        page.jsInterface.aliPayCallBack(ORDER);
        TestServer.await(() -> outcome.result != null);

        assertEquals("cancel", outcome.result);
    }

    @Test
    public void pageReplyStateDecidesSuccessOrFailure() {
        Outcome outcome = new Outcome();
        H5WebActivity page = openPayPage(outcome);

        // All three replies go to the same page, so the bridge must keep accepting replies after
        // the first one.
        page.jsInterface.payCallBack("{\"state\":\"fail\",\"msg\":\"balance too low\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failure:balance too low", outcome.result);

        page.jsInterface.payCallBack("{\"state\":\"ok\",\"msg\":\"T200\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success:T200", outcome.result);

        page.jsInterface.payCallBack("not json");
        shadowOf(Looper.getMainLooper()).idle();
        // A reply that is not JSON must become a failure carrying the page's parse-error message.
        assertEquals("failure:数据解析错误", outcome.result);
    }
}
