/*
 * Dialog button handler for HomeWebActivity that only dismisses the dialog; the stored activity is
 * never read.
 */
package com.quavizo.sdk.ui;

import android.content.DialogInterface;

class HomeDismissDialogListener implements DialogInterface.OnClickListener {
    final HomeWebActivity activity;

    HomeDismissDialogListener(HomeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
