/*
 * Starts Alipay payments on worker threads for one process-wide manager. getInstance creates the
 * single instance once and, on every call, replaces its Activity with the one given. pay and payV2
 * each start a new thread running a V1 or V2 task, which reads that Activity and posts a PayResult
 * to the Handler the caller passed in.
 */
package app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

public class AlipayManager {
    private static AlipayManager instance = null;

    Activity activity;

    @SuppressLint("HandlerLeak")
    private Handler handler = new PayResultHandler(this);

    private AlipayManager(Activity activity) {
        this.activity = activity;
    }

    public static AlipayManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (AlipayManager.class) {
                instance = new AlipayManager(activity);
            }
        }
        instance.activity = activity;
        return instance;
    }

    public void pay(String payInfo,String orderNo,String extraInfo,Handler handler) {
        AlipayV1Task alipayV1Task = new AlipayV1Task(this, payInfo, orderNo, extraInfo, handler);
        Thread payThread = new Thread(alipayV1Task);
        payThread.start();
    }

    public void payV2(String payInfo,String orderNo,String extraInfo,Handler handler) {
        AlipayV2Task alipayV2Task = new AlipayV2Task(this, payInfo, orderNo, extraInfo, handler);
        Thread payThread = new Thread(alipayV2Task);
        payThread.start();
    }

    public static class PayResult {
        public String resultStatus;
        public String result;
        public String memo;

        public PayResult(String resultStatus, String result, String memo) {
            this.resultStatus = resultStatus;
            this.result = result;
            this.memo = memo;
        }
    }
}
