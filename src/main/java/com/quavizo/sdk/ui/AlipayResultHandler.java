/*
 * Runs on the Handler's thread: closes the interface's loading dialog if it is still showing, then
 * hands the message to the interface's Alipay result handling, with any exception only printed.
 */
package com.quavizo.sdk.ui;

import android.os.Handler;
import android.os.Message;

class AlipayResultHandler extends Handler {
    final JavaScriptinterface jsInterface;

    AlipayResultHandler(JavaScriptinterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (jsInterface.loadingAlertDialog != null && jsInterface.loadingAlertDialog.isShowing()) {
                jsInterface.loadingAlertDialog.dismiss();
            }
            jsInterface.handlerAlipay(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
