/*
 * Click listener that closes the dialog it was built with when its view is tapped, and does
 * nothing else.
 */
package com.quavizo.sdk.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final JavaScriptinterface jsInterface;
    final Dialog dialog;

    DismissDialogListener(JavaScriptinterface jsInterface, Dialog dialog) {
        this.jsInterface = jsInterface;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
