/*
 * Tests the floating ball that FloatWindowManager shows over the game, under Robolectric. The idle
 * timers first gray the ball and then slide it half out of view. A tap opens the home page last
 * passed to openUserCenter, and a drag to the bottom of the screen starts FloatActivity's hide
 * prompt. The manager is a singleton reached through getInstance, so each test clears its static
 * instance before it runs and removes the ball after it. The drag helper feeds raw touch events to
 * the ball's view and returns the activity that the gesture started.
 */
package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.CheckBox;

import app.utils.PrefsStore;
import app.utils.ResourceResolver;

import com.quavizo.sdk.platform.TsGameSDKApi;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The ball's manager keeps the application it was made with; each test has its own. */
    @Before
    public void newManager() {
        // Clearing the static field makes the next getInstance build a new manager, so no ball or
        // state from one test reaches the next.
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "instance", null);
    }

    @After
    public void removeBall() {
        // The field was cleared only in the @Before method, so getInstance here returns this
        // test's manager, and its ball is removed before the next test.
        FloatWindowManager.getInstance(app).destroyFloat();
    }

    /** Touches the ball, moves it by dx, dy (no move is a tap) and lets go; returns what that started. */
    private Intent drag(FloatWindowManager manager, int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        // All three events share one down time, so they form a single gesture starting at (5, 5).
        // With dx = dy = 0 the move and the release land on the same point, which the ball treats
        // as a tap.
        manager.floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        manager.floatView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy, 0));
        manager.floatView.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 5 + dx, 5 + dy, 0));
        // getNextStartedActivity takes the oldest intent the application started and gives null
        // when the gesture started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void idleBallGraysThenSlidesHalfAway() {
        FloatWindowManager manager = FloatWindowManager.getInstance(app);
        manager.createFloat();
        assertTrue(manager.isShowing());
        assertEquals(FloatWindowManager.STATE_NORMAL, manager.state);

        // Idling the main looper runs the delayed messages that fall due within that time. 3100 ms
        // passes the gray timer, and each further 2100 ms moves the ball one state on: half
        // hidden, then half hidden and gray.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(FloatWindowManager.STATE_GRAY, manager.state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(FloatWindowManager.STATE_HALF, manager.state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(FloatWindowManager.STATE_HALF_GRAY, manager.state);
    }

    @Test
    public void tapOpensTheUserCentreLastOpened() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // openUserCenter records this URL, and the later tap must carry the same URL to
        // HomeWebActivity.
        TsGameSDKApi.getInstance().openUserCenter(game, "https://sdk.example/home");
        FloatWindowManager manager = FloatWindowManager.getInstance(app);
        manager.createFloat();

        Intent home = drag(manager, 0, 0);
        assertEquals(HomeWebActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("https://sdk.example/home", home.getStringExtra(BaseWebActivity.EXTRA_URL));
    }

    @Test
    public void hidePromptRemembersDontAskAgainAndRemovesTheBall() {
        FloatWindowManager manager = FloatWindowManager.getInstance(app);
        manager.createFloat();
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // The finger moves half the screen width across and down to 30 px above the bottom edge,
        // measured from the ball's window y. For example, with an 800 px high screen and params.y
        // at 100, dy is 670, so the release lands in the hide zone.
        Intent hide = drag(manager, screen.widthPixels / 2, screen.heightPixels - manager.params.y - 30);
        assertEquals(FloatActivity.class.getName(), hide.getComponent().getClassName());
        // The prompt is built from the exact intent the drag started, so it gets whatever extras
        // the ball put into that intent.
        FloatActivity prompt = Robolectric.buildActivity(FloatActivity.class, hide).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(ResourceResolver.getResourceId(prompt, "id", "cb_no_remind"))).setChecked(true);

        // The box was ticked just before this click. The click must then store the don't-ask-again
        // flag, dismiss the dialog, remove the ball and finish the prompt.
        dialog.findViewById(ResourceResolver.getResourceId(prompt, "id", "btn_hide")).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(manager.isShowing());
        assertTrue(prompt.isFinishing());
        // The flag is read through a new PrefsStore on the same preferences name, which shows it
        // was written to storage and not just held by the activity.
        assertEquals("true", new PrefsStore(prompt, FloatActivity.PREFS_NAME).getString("HIDE_FLOAT_DIALOG_KEY"));
    }
}
