/*
 * Checks H5WebActivity's header buttons and its loading mask. Each test opens its own activity
 * with a login URL through open. It then drives the WebView through Robolectric's shadow: the
 * shadow's history list, the WebViewClient page callbacks, and the back and close buttons found by
 * resource name.
 */
package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.utils.ResourceResolver;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5WebActivityTest {
    private H5WebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5WebActivity.class)
                .putExtra(BaseWebActivity.EXTRA_URL, "https://sdk.example/login");
        return Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();
    }

    @Test
    public void backStepsThroughHistoryThenCloses() {
        H5WebActivity activity = open();
        assertEquals("https://sdk.example/login", shadowOf(activity.webView).getLastLoadedUrl());
        // With two history entries, the test expects the first back click to step back inside the
        // WebView. It expects the second click, with no history left, to finish the activity.
        shadowOf(activity.webView).pushEntryToHistory("https://sdk.example/login");
        shadowOf(activity.webView).pushEntryToHistory("https://sdk.example/register");

        activity.findViewById(ResourceResolver.getResourceId(activity, "id", "iv_back")).performClick();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.findViewById(ResourceResolver.getResourceId(activity, "id", "iv_back")).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingPageIsMaskedUntilItFinishes() {
        H5WebActivity activity = open();
        // The mask is read as the second child of the content frame, so this test relies on the
        // activity adding the mask after its own layout.
        View mask = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);

        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, "https://sdk.example/pay", null);
        assertEquals(View.VISIBLE, mask.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A true return means the mask consumes touches while a page loads, so taps do not reach
        // the page underneath.
        assertTrue(mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "https://sdk.example/pay");
        // The test idles 400 ms before checking, so the mask may be hidden after a delay rather
        // than directly in onPageFinished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void closeFinishesWithCode201() {
        H5WebActivity activity = open();

        activity.findViewById(ResourceResolver.getResourceId(activity, "id", "iv_close")).performClick();

        assertTrue(activity.isFinishing());
        // 201 is the result code the close button is expected to leave for the caller.
        assertEquals(201, shadowOf(activity).getResultCode());
    }
}
