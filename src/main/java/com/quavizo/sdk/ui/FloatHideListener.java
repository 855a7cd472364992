package com.quavizo.sdk.ui;

import android.view.View;
import android.widget.CheckBox;

class FloatHideListener implements View.OnClickListener {
    final FloatActivity activity;
    final CheckBox checkBox;
    final GameState dialog;

    FloatHideListener(FloatActivity activity, CheckBox checkBox, GameState dialog) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The "don't show again" choice is written only when checked; unchecking never clears an
        // earlier "true".
        if (checkBox.isChecked()) {
            activity.strings.put("HIDE_FLOAT_DIALOG_KEY", "true");
        }
        dialog.dismiss();
        // The float is destroyed rather than hidden, so it has to be created again to come back.
        FloatWindowManager.getInstance(activity).destroyFloat();
        activity.finish();
    }
}
