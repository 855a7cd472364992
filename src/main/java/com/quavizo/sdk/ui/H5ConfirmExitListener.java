/*
 * Dialog button handler for H5WebActivity that dismisses the dialog first and then passes the
 * activity to WebExitHelper.openSettings.
 */
package com.quavizo.sdk.ui;

import android.content.DialogInterface;

import app.utils.WebExitHelper;

class H5ConfirmExitListener implements DialogInterface.OnClickListener {
    final H5WebActivity activity;

    H5ConfirmExitListener(H5WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        WebExitHelper.openSettings(activity);
    }
}
