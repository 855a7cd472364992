package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.utils.ResourceResolver;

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
        shadowOf(activity.webView).pushEntryToHistory("https://sdk.example/login");
        shadowOf(activity.webView).pushEntryToHistory("https://sdk.example/register");

        activity.findViewById(ResourceResolver.getResourceId(activity, "id", "iv_back")).performClick();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.findViewById(ResourceResolver.getResourceId(activity, "id", "iv_back")).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeFinishesWithCode201() {
        H5WebActivity activity = open();

        activity.findViewById(ResourceResolver.getResourceId(activity, "id", "iv_close")).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(201, shadowOf(activity).getResultCode());
    }
}
