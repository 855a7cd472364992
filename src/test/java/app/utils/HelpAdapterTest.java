/*
 * Builds the first row of the help list outside its ListView and taps it open and shut. The
 * activity is set up only to reach the list's adapter. The row is then placed in a new FrameLayout
 * set as the content view, so it sits in the window and takes touch events. After each tap the
 * looper runs on 400 ms, then the open state, the content visibility and the arrow's drawable
 * resource are checked.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quavizo.sdk.ui.HomeWebActivity;
import com.quavizo.sdk.ui.expand.ExpandableLayoutItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAdapterTest {
    /** Lets the slide animation play out (300 ms). */
    private static void finishAnimation() {
        // idleFor moves the main looper clock on by 400 ms and runs whatever falls due. That is
        // 100 ms beyond the 300 ms slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void tap(View view) {
        // A down and an up at (5, 5), 50 ms apart and sharing one down time, form a tap. idle()
        // then runs anything the tap posted.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowOpensAndCloses() {
        Activity activity = Robolectric.buildActivity(HomeWebActivity.class).setup().get();
        ListView list = activity.findViewById(ResourceResolver.getResourceId(activity, "id", "lv_help"));
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // A null convertView makes the adapter build a fresh row, whose tag is the
        // HelpAdapter.ViewHolder read below.
        View view = list.getAdapter().getView(0, null, parent);
        parent.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        HelpAdapter.ViewHolder holder = (HelpAdapter.ViewHolder) view.getTag();
        ExpandableLayoutItem row = holder.row;
        View content = row.getContentLayout();
        assertEquals("如何联系客服妹纸？", holder.title.getText().toString());
        assertEquals(View.GONE, content.getVisibility());

        tap(row);
        finishAnimation();
        assertTrue(row.isOpened());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(ResourceResolver.getResourceId(activity, "drawable", "ic_zqsdk_sdk_up"),
                shadowOf(holder.arrow.getDrawable()).getCreatedFromResId());

        tap(row);
        finishAnimation();
        assertFalse(row.isOpened());
        // The second tap must leave the row both closed and marked as closed by the user.
        assertTrue(row.isCloseByUser());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(ResourceResolver.getResourceId(activity, "drawable", "ic_zqsdk_sdk_down"),
                shadowOf(holder.arrow.getDrawable()).getCreatedFromResId());
    }
}
