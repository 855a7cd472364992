/*
 * Click listener for the hide-float dialog. When the box is ticked it stores "true" under
 * HIDE_FLOAT_DIALOG_KEY, then closes the dialog, turns touch back on, destroys the floating window
 * and finishes FloatActivity.
 */
package com.quavizo.sdk.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

class FloatHideListener implements View.OnClickListener {
    final FloatActivity activity;
    final CheckBox checkBox;
    final Dialog dialog;

    FloatHideListener(FloatActivity activity, CheckBox checkBox, Dialog dialog) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (checkBox.isChecked()) {
            // Only a ticked box writes the flag; an unticked click leaves any value stored earlier
            // in place.
            activity.strings.putString("HIDE_FLOAT_DIALOG_KEY", "true");
        }
        dialog.dismiss();
        FloatWindowManager.getInstance(activity).setCanTouch(true);
        FloatWindowManager.getInstance(activity).destroyFloat();
        activity.finish();
    }
}
