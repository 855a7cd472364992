/*
 * Exit page. Back only closes it. Close posts an ExitFloatTask to the main handler. Load errors
 * show the error page, and the network prompt's buttons go to listeners built with this activity.
 */
package com.quavizo.sdk.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * The SDK's exit page: its script answers through the bridge whether the player leaves; closing
 * it leaves the game with the float ball hidden.
 */
public class ExitWebActivity extends BaseWebActivity {
    /** Closes the page; the web view is gone after this. */
    void finishWeb() {
        loadingComplete();
        // The loading state ends before finish, so the dialog is gone before the window closes.
        finish();
    }

    @Override
    protected View.OnClickListener createBackListener() {
        return v -> finishWeb();
    }

    @Override
    protected View.OnClickListener createCloseListener() {
        return v -> handler.post(new ExitFloatTask(this));
    }

    @Override
    protected Runnable createErrorPageTask() {
        return () -> {
            // The error page replaces the loading state, so the dialog and mask are hidden first.
            loadingComplete();
            if (flErrorPage != null) {
                flErrorPage.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    protected DialogInterface.OnClickListener createConfirmListener() {
        return new ExitConfirmListener(this);
    }

    @Override
    protected DialogInterface.OnClickListener createDismissListener() {
        return new ExitDismissListener(this);
    }
}
