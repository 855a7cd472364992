/*
 * Click listener that turns touch back on for the floating window, closes the dialog and finishes
 * FloatActivity, in that order.
 */
package com.quavizo.sdk.ui;

import android.app.Dialog;
import android.view.View;

class FloatExitListener implements View.OnClickListener {
    final FloatActivity activity;
    final Dialog dialog;

    FloatExitListener(FloatActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FloatWindowManager.getInstance(activity).setCanTouch(true);
        dialog.dismiss();
        activity.finish();
    }
}
