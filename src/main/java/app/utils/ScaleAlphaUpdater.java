/*
 * Fades the mask and circle and shrinks the circle on each animation frame.
 */
package app.utils;

import android.animation.ValueAnimator;

// 绘制圈圈缩放透明帧回调
class ScaleAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    final TransitionViews views;

    ScaleAlphaUpdater(TransitionViews views) {
        this.views = views;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator)
    {
        // At f 0 the mask alpha is 0.5, the circle alpha is 1 and the scale is baseScale+0.725. At
        // f 1 they reach 0, 0 and baseScale+0.6.
        float f = ((Float)animator.getAnimatedValue()).floatValue();
        views.maskView.setAlpha(0.5F * (1.0F - f));
        views.circleView.setAlpha(1.0F - f);
        views.circleView.setScaleX(views.baseScale + 0.725F - 0.125F * f);
        views.circleView.setScaleY(views.baseScale + 0.725F - 0.125F * f);
    }
}
