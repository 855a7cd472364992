/*
 * Dialog button handler for HomeWebActivity that dismisses the dialog first and then passes the
 * activity to WebExitHelper.openSettings.
 */
package com.quavizo.sdk.ui;

import android.content.DialogInterface;

import app.utils.WebExitHelper;

class HomeConfirmExitListener implements DialogInterface.OnClickListener {
    final HomeWebActivity activity;

    HomeConfirmExitListener(HomeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        WebExitHelper.openSettings(activity);
    }
}
