/*
 * Shows the outcome of an Alipay payment on the handler's thread and reports successful ones to
 * SdkManager.
 */
package app.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import sdk.core.SdkManager;

class PayResultHandler extends Handler {
    final AlipayManager owner;

    PayResultHandler(AlipayManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 2:
                // Both V1 and V2 results carry an AlipayManager.PayResult. Its result field holds
                // the order number and memo holds the extra info, as the tasks build it.
                AlipayManager.PayResult payResult = (AlipayManager.PayResult)msg.obj;
                String resultStatus = payResult.resultStatus;
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    Toast.makeText(owner.activity, "支付成功", Toast.LENGTH_SHORT).show();
                    try {
                        // Only status 9000 reaches purchase, with channel alipay. Any exception
                        // from it is printed, and the toast already shown stands.
                        SdkManager.getInstance().purchase("alipay", payResult.result, payResult.memo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 支付结果确认中
                    Toast.makeText(owner.activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    // 其他状态——表示支付失败
                    Toast.makeText(owner.activity,"支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
