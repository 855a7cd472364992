/*
 * Dialog button listener for ExitWebActivity that closes the dialog, then asks WebExitHelper to
 * open settings for that activity.
 */
package com.quavizo.sdk.ui;

import android.content.DialogInterface;

import app.utils.WebExitHelper;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ExitWebActivity activity;

    ExitConfirmListener(ExitWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        WebExitHelper.openSettings(activity);
    }
}
