/*
 * Fills in BaseWebActivity for the user centre. At creation it fills the help list on the error
 * page and hides the float ball, and onDestroy shows the ball again, so the two calls are paired
 * over the activity's whole life. It supplies its own back, confirm, dismiss and error-page
 * handlers, and no close listener.
 */
package com.quavizo.sdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.utils.HelpAdapter;
import app.utils.ResourceResolver;

/**
 * The user centre, opened from the float ball; the ball is hidden while it shows and comes back
 * when it closes. Its error page lists the help questions.
 */
public class HomeWebActivity extends BaseWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ListView) findViewById(ResourceResolver.getResourceId(this, "id", "lv_help"))).setAdapter(new HelpAdapter(this, null));
        // Both hide and show reach FloatWindowManager through getInstance with the application
        // context, which pairs this call with the one in onDestroy.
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
        // Returns null: unlike H5WebActivity, this page supplies no close listener.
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
