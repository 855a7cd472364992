/*
 * Keeps the open/closed state of one row and runs the slide animations between the two states. The
 * second child is hidden at inflate. show measures the content's natural height at the row width,
 * sets its height to 0 and animates it up; hide animates down from the measured height.
 * animationRunning blocks both methods until a runnable posted for the end of the animation runs.
 */
package com.quavizo.sdk.ui.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * A list row of two children: a header that is always shown and a content part that slides open
 * below it. A tap on a closed row opens it, a tap on an open row closes it; the listener is told
 * each change.
 */
public class ExpandableLayoutItem extends LinearLayout {
    /**
     * Animation length in milliseconds; the reset runnables are posted with the same delay so that
     * they run when the slide ends.
     */
    static final int DURATION = 300;

    /**
     * Turns true as soon as show starts, not when the animation ends.
     */
    boolean opened;
    boolean animationRunning;
    boolean closeByUser;
    private View headerLayout;
    private View contentLayout;
    private ExpandStateListener expandListener;

    public ExpandableLayoutItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by position after inflation. A layout with fewer than two children
        // leaves the content null, and show and hide then do nothing.
        headerLayout = getChildAt(0);
        contentLayout = getChildAt(1);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        setOnTouchListener(new ExpandableTouchListener(this));
        // The click listener acts only on a closed row; an open row is not closed by this
        // listener.
        setOnClickListener(v -> {
            if (!opened) {
                show();
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isCloseByUser() {
        return closeByUser;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    public void setOnExpandListener(ExpandStateListener listener) {
        this.expandListener = listener;
    }

    /** Opens the content with the slide animation; ignored while open or animating. */
    public void show() {
        if (animationRunning || opened || contentLayout == null) {
            return;
        }
        animationRunning = true;
        closeByUser = false;
        // Before the first layout the row's width is 0, so the screen width is used for measuring.
        // For example, a row not yet laid out on a 1080 px wide display measures its content at
        // exactly 1080 px.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // An UNSPECIFIED height lets the content report its full natural height, which becomes the
        // target of the expand animation.
        contentLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = contentLayout.getMeasuredHeight();
        // The height is set to 0 before the content is made visible, so it does not appear at full
        // size before the first animation frame.
        contentLayout.getLayoutParams().height = 0;
        contentLayout.setVisibility(View.VISIBLE);
        Animation animation = new ExpandAnimation(this, contentLayout, height);
        animation.setDuration(DURATION);
        contentLayout.startAnimation(animation);
        // Set immediately, so isOpened is true during the animation and a second show is ignored.
        opened = true;
        if (expandListener != null) {
            expandListener.onStateChanged(true);
        }
        postDelayed(new ExpandResetRunnable(this), DURATION);
    }

    /** Closes the content with the slide animation; ignored while closed or animating. */
    public void hide() {
        if (animationRunning || !opened || contentLayout == null) {
            return;
        }
        animationRunning = true;
        // Collapses from getMeasuredHeight, which is the value measured in show unless the view
        // has been measured again since.
        Animation animation = new CollapseAnimation(this, contentLayout, contentLayout.getMeasuredHeight());
        animation.setDuration(DURATION);
        contentLayout.startAnimation(animation);
        if (expandListener != null) {
            expandListener.onStateChanged(false);
        }
        postDelayed(new CollapseResetRunnable(this), DURATION);
    }
}
