/*
 * Owns the float ball view in an overlay window and drives its idle steps through messages.
 * startRefresh resets the ball and sends MSG_GRAY. Each fresh step then sets alpha and state and
 * sends the next message, and stopRefresh clears the queue. sendEmptyMessage sends at once, so any
 * waiting happens in FloatRefreshHandler and its tasks. A touch stops the steps, snaps a
 * half-hidden ball back and drags or taps, and every release starts the steps again.
 */
package com.quavizo.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.utils.ResourceResolver;

import com.quavizo.sdk.platform.TsGameSDKApi;

/**
 * The float ball shown over the game after login. Left alone it turns gray after 3 s, slides
 * half behind the screen edge 2 s later and turns gray there 2 s after that (messages 101, 102,
 * 103); a touch brings it back. A tap opens the user centre; dropping it on the lower middle of
 * the screen asks whether to hide it.
 */
public class FloatWindowManager {
    static final int MSG_GRAY = 101;
    static final int MSG_HALF = 102;
    static final int MSG_HALF_GRAY = 103;

    static final int STATE_NORMAL = 0;
    static final int STATE_GRAY = 1;
    static final int STATE_HALF = 2;
    static final int STATE_HALF_GRAY = 3;

    private static FloatWindowManager instance;

    private final Context context;
    private final WindowManager windowManager;
    final Handler handler;
    final Runnable grayRunnable;
    final Runnable halfRunnable;
    final Runnable halfGrayRunnable;

    ImageView floatView;
    WindowManager.LayoutParams params;
    /**
     * Turned off when a drop opens the hide prompt; until the prompt turns it back on, every touch
     * on the ball is consumed and ignored.
     */
    boolean canTouch = true;
    /**
     * One of the STATE_ values. In the half states the ball sits half off screen, so a touch must
     * snap it back first.
     */
    int state = STATE_NORMAL;
    private int ballSize;
    /**
     * The pointer's raw position and the ball's position at ACTION_DOWN. Each move is measured
     * from these, so the ball follows the finger without drift.
     */
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean moved;

    private FloatWindowManager(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.handler = new FloatRefreshHandler(this);
        this.grayRunnable = new GrayFreshTask(this);
        this.halfRunnable = new HalfFreshTask(this);
        this.halfGrayRunnable = new HalfGrayFreshTask(this);
    }

    public static synchronized FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so this singleton never holds on to a finished
            // activity.
            instance = new FloatWindowManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Adds the ball to the window (or shows it again when it is there already). */
    public void createFloat() {
        if (floatView != null) {
            // An existing ball is only shown again and its steps restarted; it is never added
            // twice.
            showFloat();
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 48 dp in pixels, e.g. 144 at density 3.0. This size also sets the half-hide offset and
        // the drag threshold.
        ballSize = (int) (48 * metrics.density);
        floatView = new ImageView(context);
        floatView.setImageResource(ResourceResolver.getResourceId(context, "drawable", "ic_zqsdk_float_ball"));
        floatView.setOnTouchListener(new BallTouchListener());

        params = new WindowManager.LayoutParams();
        // From API 26 on, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the game. No-limits lets the ball sit partly off
        // screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = ballSize;
        params.height = ballSize;
        params.x = 0;
        params.y = metrics.heightPixels / 3;
        windowManager.addView(floatView, params);
        startRefresh();
    }

    public void showFloat() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
            startRefresh();
        }
    }

    public void hideFloat() {
        stopRefresh();
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    /** Takes the ball off the window; createFloat has to build it again. */
    public void destroyFloat() {
        stopRefresh();
        if (floatView != null) {
            try {
                // removeView throws IllegalArgumentException for a view that is not attached. It
                // is logged, and the reference is still cleared.
                windowManager.removeView(floatView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            floatView = null;
        }
        state = STATE_NORMAL;
    }

    public boolean isShowing() {
        return floatView != null && floatView.getVisibility() == View.VISIBLE;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    void freshGray() {
        // A message that arrives after destroyFloat finds no view and stops here, which ends the
        // chain; the two other steps do the same.
        if (floatView == null) {
            return;
        }
        floatView.setAlpha(0.5f);
        state = STATE_GRAY;
        handler.sendEmptyMessage(MSG_HALF);
    }

    void freshHalf() {
        if (floatView == null) {
            return;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The ball's centre picks the side. On a 1080 px screen with ballSize 144, x = 400 gives
        // centre 472, which is at most 540, so x becomes -72, half off the left edge. x = 600
        // gives centre 672, so x becomes 1008, half off the right edge.
        params.x = params.x + ballSize / 2 <= screenWidth / 2 ? -ballSize / 2 : screenWidth - ballSize / 2;
        windowManager.updateViewLayout(floatView, params);
        floatView.setAlpha(1f);
        state = STATE_HALF;
        handler.sendEmptyMessage(MSG_HALF_GRAY);
    }

    void freshHalfGray() {
        if (floatView == null) {
            return;
        }
        floatView.setAlpha(0.5f);
        state = STATE_HALF_GRAY;
    }

    private void startRefresh() {
        // Pending steps are cleared first, so an older chain cannot run beside the new one.
        stopRefresh();
        if (floatView != null) {
            floatView.setAlpha(1f);
        }
        state = STATE_NORMAL;
        handler.sendEmptyMessage(MSG_GRAY);
    }

    private void stopRefresh() {
        // A null token removes every message and callback on this handler, which covers all three
        // steps.
        handler.removeCallbacksAndMessages(null);
    }

    /** Back at the nearest side edge, fully shown. */
    private void snapToEdge() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The same side test as freshHalf, but the ball lands fully on screen: on 1080 px with
        // ballSize 144, centre 672 gives x = 936.
        params.x = params.x + ballSize / 2 <= screenWidth / 2 ? 0 : screenWidth - ballSize;
        windowManager.updateViewLayout(floatView, params);
    }

    private boolean inHideZone() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int centerX = params.x + ballSize / 2;
        int centerY = params.y + ballSize / 2;
        // The zone lies below 4/5 of the height and near the middle: on 1080 by 2160, the centre's
        // y must be over 1728 and its x between 324 and 756, ends excluded.
        return centerY > metrics.heightPixels * 4 / 5
                && Math.abs(centerX - metrics.widthPixels / 2) < metrics.widthPixels / 5;
    }

    private class BallTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!canTouch) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopRefresh();
                    floatView.setAlpha(1f);
                    // A half-hidden ball is pulled fully on screen before the drag origin is
                    // recorded.
                    if (state == STATE_HALF || state == STATE_HALF_GRAY) {
                        snapToEdge();
                    }
                    state = STATE_NORMAL;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = params.x;
                    downY = params.y;
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // A drag starts only past a quarter of the ball on either axis, 36 px for a
                    // 144 px ball. After that the ball follows every move, even back inside that
                    // range.
                    if (moved || Math.abs(dx) > ballSize / 4f || Math.abs(dy) > ballSize / 4f) {
                        moved = true;
                        params.x = downX + (int) dx;
                        params.y = downY + (int) dy;
                        windowManager.updateViewLayout(floatView, params);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // With no drag the release counts as a tap, so an ACTION_CANCEL without
                    // movement also opens the user centre.
                    if (!moved) {
                        openUserCenter();
                    } else if (inHideZone()) {
                        canTouch = false;
                        Intent intent = new Intent(context, FloatActivity.class);
                        // NEW_TASK is required because the context is the application context, not
                        // an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        snapToEdge();
                    }
                    // Every release starts the idle steps again, even when the prompt or the user
                    // centre opens.
                    startRefresh();
                    return true;
                default:
                    return false;
            }
        }
    }

    private void openUserCenter() {
        Intent intent = new Intent(context, HomeWebActivity.class);
        // The URL from the last openUserCenter call. Before any such call it is null, and the page
        // then loads nothing.
        intent.putExtra(BaseWebActivity.EXTRA_URL, TsGameSDKApi.getInstance().getUserCenterUrl());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
