/*
 * Dialog button listener that only closes the dialog and leaves the ExitWebActivity it holds
 * untouched.
 */
package com.quavizo.sdk.ui;

import android.content.DialogInterface;

class ExitDismissListener implements DialogInterface.OnClickListener {
    final ExitWebActivity activity;

    ExitDismissListener(ExitWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
