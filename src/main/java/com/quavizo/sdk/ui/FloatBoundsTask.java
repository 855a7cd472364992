/*
 * Runnable that copies the layout's left, right, top and bottom edges into FloatActivity's fields.
 * Before a layout pass these edges read as zero, so the copy is only meaningful after layout.
 */
package com.quavizo.sdk.ui;

import android.widget.RelativeLayout;

class FloatBoundsTask implements Runnable {
    final FloatActivity activity;
    final RelativeLayout layout;

    FloatBoundsTask(FloatActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        activity.left = layout.getLeft();
        activity.right = layout.getRight();
        activity.top = layout.getTop();
        activity.bottom = layout.getBottom();
    }
}
