package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransitionViewsTest {
    @Test
    public void maskSwallowsTouchesAndFadesAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        TransitionViews views = new TransitionViews(root);

        views.show();
        long now = SystemClock.uptimeMillis();
        assertTrue(views.maskView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertEquals(View.VISIBLE, views.circleView.getVisibility());

        views.hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TransitionViews.HIDE_DURATION + 100));

        assertEquals(View.GONE, views.maskView.getVisibility());
        assertEquals(View.GONE, views.circleView.getVisibility());
        assertEquals(0f, views.circleView.getAlpha(), 0.001f);
    }
}
