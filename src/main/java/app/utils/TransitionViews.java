/*
 * Builds two hidden views on construction and adds them to the given root: a full-size black mask
 * and a 64dp circle centred by gravity. show() makes both visible, the mask at half alpha and the
 * circle enlarged. hide() starts a 300 ms animator whose update and end listeners,
 * ScaleAlphaUpdater and HideAnimatorListener, receive this object and act on its views, and it
 * returns the running animator.
 */
package app.utils;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A half-dark mask with a circle in its middle laid over a screen while a page changes. The mask
 * swallows touches; hiding shrinks and fades the circle and mask out, then removes them from view.
 */
public class TransitionViews {
    /**
     * In milliseconds, the unit ValueAnimator.setDuration expects.
     */
    static final long HIDE_DURATION = 300L;

    final View maskView;
    final View circleView;
    /**
     * show() adds 0.725 to this, so with the default 1.0 the circle starts at 1.725 times its
     * size.
     */
    float baseScale = 1.0F;

    public TransitionViews(ViewGroup root) {
        maskView = new View(root.getContext());
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setVisibility(View.GONE);
        maskView.setOnTouchListener(new ConsumeTouchListener(this));
        root.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Added after the mask, so it draws on top of it.
        circleView = new View(root.getContext());
        // The drawable is looked up by name at run time through ResourceResolver.
        circleView.setBackgroundResource(ResourceResolver.getResourceId(root.getContext(), "drawable", "zq_sdk_transition_circle"));
        circleView.setVisibility(View.GONE);
        // 64 dp in pixels: at density 3 the circle is 192 pixels square.
        int size = (int) (64 * root.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams circleParams = new FrameLayout.LayoutParams(size, size);
        // Centring relies on root laying children out as a FrameLayout, since these are
        // FrameLayout params.
        circleParams.gravity = android.view.Gravity.CENTER;
        root.addView(circleView, circleParams);
    }

    public void show() {
        maskView.setAlpha(0.5F);
        maskView.setVisibility(View.VISIBLE);
        circleView.setAlpha(1.0F);
        circleView.setScaleX(baseScale + 0.725F);
        circleView.setScaleY(baseScale + 0.725F);
        circleView.setVisibility(View.VISIBLE);
    }

    public ValueAnimator hide() {
        // A hardware layer lets scale and alpha change without redrawing the circle's drawable on
        // every frame.
        circleView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The animator only yields a 0-to-1 fraction; what changes on screen is left to the update
        // listener.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(HIDE_DURATION);
        animator.addUpdateListener(new ScaleAlphaUpdater(this));
        animator.addListener(new HideAnimatorListener(this));
        animator.start();
        return animator;
    }
}
