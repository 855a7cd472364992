/*
 * Dialog button handler for H5WebActivity that only dismisses the dialog; the stored activity is
 * not read.
 */
package com.quavizo.sdk.ui;

import android.content.DialogInterface;

class H5DismissDialogListener implements DialogInterface.OnClickListener {
    final H5WebActivity activity;

    H5DismissDialogListener(H5WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
