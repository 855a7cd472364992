package com.quavizo.sdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * The user centre, opened from the float ball; the ball is hidden while it shows and comes back
 * when it closes.
 */
public class HomeWebActivity extends BaseWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FloatWindowManager.getInstance(getApplicationContext()).hideFloat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatWindowManager.getInstance(getApplicationContext()).showFloat();
    }

    @Override
    protected View.OnClickListener createBackListener() {
        return new HomeBackClickListener(this);
    }

    @Override
    protected View.OnClickListener createCloseListener() {
        return null;
    }

    @Override
    protected Runnable createErrorPageTask() {
        return new HomeErrorPageRunnable(this);
    }

    @Override
    protected DialogInterface.OnClickListener createConfirmListener() {
        return new HomeConfirmExitListener(this);
    }

    @Override
    protected DialogInterface.OnClickListener createDismissListener() {
        return new HomeDismissDialogListener(this);
    }
}
