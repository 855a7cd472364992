/*
 * Asks whether to hide the float ball, unless the stored HIDE_FLOAT_DIALOG_KEY is "true"; in that
 * case it destroys the ball and finishes at once. The hide and cancel buttons get listeners built
 * with this activity, the checkbox and the dialog. FloatBoundsTask is posted to the layout, and
 * the four bound fields it serves are read only in onTouchEvent. The paths shown here turn touch
 * on the ball back on, after the drop turned it off.
 */
package com.quavizo.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import app.utils.PrefsStore;
import app.utils.ResourceResolver;

/**
 * Opened when the float ball is dropped on the hide zone: asks whether to hide the ball, with a
 * "don't ask again" box. Once that was chosen the ball is taken away without asking. A touch
 * outside the prompt counts as "no".
 */
public class FloatActivity extends Activity {
    static final String PREFS_NAME = "zq_sdk_float";

    /**
     * The flag is read as a string, so only the exact text "true" skips the prompt.
     */
    PrefsStore strings;
    Dialog dialog;
    int left;
    int right;
    int top;
    int bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strings = new PrefsStore(this, PREFS_NAME);
        if ("true".equals(strings.getString("HIDE_FLOAT_DIALOG_KEY"))) {
            // Touch is turned back on before the ball is destroyed, so a ball rebuilt later by
            // createFloat responds at once.
            FloatWindowManager.getInstance(this).setCanTouch(true);
            FloatWindowManager.getInstance(this).destroyFloat();
            finish();
            return;
        }
        dialog = new Dialog(this);
        dialog.setContentView(ResourceResolver.getResourceId(this, "layout", "zq_sdk_dialog_hide_float"));
        // The back key cannot dismiss the dialog, so it closes only through its buttons or through
        // the outside touch handled below.
        dialog.setCancelable(false);
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(ResourceResolver.getResourceId(this, "id", "rl_float_dialog"));
        CheckBox checkBox = (CheckBox) dialog.findViewById(ResourceResolver.getResourceId(this, "id", "cb_no_remind"));
        View hide = dialog.findViewById(ResourceResolver.getResourceId(this, "id", "btn_hide"));
        View cancel = dialog.findViewById(ResourceResolver.getResourceId(this, "id", "btn_cancel"));
        hide.setOnClickListener(new FloatHideListener(this, checkBox, dialog));
        cancel.setOnClickListener(new FloatExitListener(this, dialog));
        dialog.show();
        // Posted to the layout so it runs after the dialog's views have been laid out.
        layout.post(new FloatBoundsTask(this, layout));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All four bounds start at 0, so right > left is false until they are set, and before then
        // a release does nothing here.
        if (event.getAction() == MotionEvent.ACTION_UP && right > left) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Any release outside the rectangle, e.g. x = 10 with left = 100, counts as "no":
            // touch on the ball comes back and the activity closes.
            if (x < left || x > right || y < top || y > bottom) {
                FloatWindowManager.getInstance(this).setCanTouch(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
