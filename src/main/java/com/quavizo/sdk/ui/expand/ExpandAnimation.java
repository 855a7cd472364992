/*
 * Grows a view's height from zero toward the given height as interpolated time advances, and on
 * the last frame switches it to WRAP_CONTENT so it sizes to its content.
 */
package com.quavizo.sdk.ui.expand;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

class ExpandAnimation extends Animation {
    final ExpandableLayoutItem owner;
    final View view;
    final int height;

    ExpandAnimation(ExpandableLayoutItem owner, View view, int height) {
        this.owner = owner;
        this.view = view;
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        int newHeight;
        // With height 300 at time 0.5 the view gets 150; the last frame uses WRAP_CONTENT rather
        // than 300.
        if (interpolatedTime == 1) {
            newHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            newHeight = (int) (height * interpolatedTime);
        }
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
