/*
 * Runs one V1 Alipay payment on a worker thread and reports its status to a Handler.
 */
package app.utils;

import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import sdk.report.Logger;

class AlipayV1Task implements Runnable {
    final AlipayManager owner;
    final String payInfo;

    final String orderNo;

    final String extraInfo;

    final Handler handler;

    AlipayV1Task(AlipayManager owner,String payInfo,String orderNo,String extraInfo,Handler handler) {
        this.owner = owner;
        this.payInfo = payInfo;
        this.orderNo = orderNo;
        this.extraInfo = extraInfo;
        this.handler = handler;
    }

    /**
     * Builds the PayTask from the manager's Activity as it is when the thread starts. It then
     * sends a message with what 1, whose PayResult carries the parsed status in resultStatus, the
     * order number in result and the extra info in memo.
     */
    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(owner.activity);
        // 调用支付接口，获取支付结果
        Logger.debug("pay()\npayInfo:" + payInfo + "\nversion=" + alipay.getVersion());

        String result = alipay.pay(payInfo, true);

        Message msg = new Message();
        msg.what = 1;
        String resultStatus = new AlipayResultParser(result).resultStatus;
        msg.obj = new AlipayManager.PayResult(resultStatus, orderNo, extraInfo);
        handler.sendMessage(msg);
    }
}
