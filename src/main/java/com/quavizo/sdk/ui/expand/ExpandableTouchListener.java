/*
 * Touch handler that, while the item is open, hides it when the finger lifts and sets closeByUser.
 */
package com.quavizo.sdk.ui.expand;

import android.view.MotionEvent;
import android.view.View;

class ExpandableTouchListener implements View.OnTouchListener {
    final ExpandableLayoutItem item;

    ExpandableTouchListener(ExpandableLayoutItem item) {
        this.item = item;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (item.isOpened() && event.getAction() == MotionEvent.ACTION_UP) {
            item.hide();
            item.closeByUser = true;
        }
        // Only a down event on an open item is consumed, which lets the following up event be
        // delivered to this listener.
        return item.isOpened() && event.getAction() == MotionEvent.ACTION_DOWN;
    }
}
