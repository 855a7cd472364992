/*
 * Consumes every touch it receives by returning true, so the touched view never passes the event
 * on.
 */
package app.utils;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final TransitionViews views;

    ConsumeTouchListener(TransitionViews views) {
        this.views = views;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        return true;
    }
}
