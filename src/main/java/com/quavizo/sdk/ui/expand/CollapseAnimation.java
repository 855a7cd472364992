/*
 * Shrinks a view's height in step with interpolated time, from the given height toward zero, then
 * hides the view and marks the owning item closed.
 */
package com.quavizo.sdk.ui.expand;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class CollapseAnimation extends Animation {
    final ExpandableLayoutItem owner;
    final View view;
    final int height;

    CollapseAnimation(ExpandableLayoutItem owner, View view, int height) {
        this.owner = owner;
        this.view = view;
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // On the last frame the view goes GONE instead of being set to height 0; with height 200
        // at time 0.25, the height is 200 - 50 = 150.
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
            owner.opened = false;
        } else {
            view.getLayoutParams().height = height - (int) (height * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
