/*
 * Hides the mask and circle views once the hide animation ends.
 */
package app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// 隐藏动画结束回调
class HideAnimatorListener extends AnimatorListenerAdapter {
    final TransitionViews views;

    HideAnimatorListener(TransitionViews views) {
        this.views = views;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        // Both views get visibility 8, and the circle's layer type returns to none only after the
        // last frame.
        views.maskView.setVisibility(8);
        views.circleView.setVisibility(8);
        views.circleView.setLayerType(View.LAYER_TYPE_NONE,null);
    }
}
