/*
 * Supplies BaseWebActivity with this page's back, close, confirm and dismiss listeners and its
 * error-page task, each built around this activity. When the activity returns to the foreground,
 * it asks the bridge to settle any pending WeChat order.
 */
package com.quavizo.sdk.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * The SDK's login and pay page.
 */
public class H5WebActivity extends BaseWebActivity {
    /** Back from the WeChat pay app: the order it was given is checked. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // checkWechatOrder returns at once when no order is saved, so a restart for any other
        // reason ends with no server call.
        jsInterface.checkWechatOrder();
    }

    @Override
    protected View.OnClickListener createBackListener() {
        return new H5BackClickListener(this);
    }

    @Override
    protected View.OnClickListener createCloseListener() {
        return new H5CloseClickListener(this);
    }

    @Override
    protected Runnable createErrorPageTask() {
        return new H5ErrorPageRunnable(this);
    }

    @Override
    protected DialogInterface.OnClickListener createConfirmListener() {
        return new H5ConfirmExitListener(this);
    }

    @Override
    protected DialogInterface.OnClickListener createDismissListener() {
        return new H5DismissDialogListener(this);
    }
}
