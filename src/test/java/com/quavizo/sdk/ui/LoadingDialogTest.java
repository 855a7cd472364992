/*
 * Checks that opening H5WebActivity shows its loading dialog with the loading text. It then checks
 * that the WebViewClient's onPageFinished hides the dialog. The dialog is reached through the
 * activity's loadingDialog field, and its message view is found by resource name.
 */
package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.utils.ResourceResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    @Test
    public void pageShowsItWhileLoading() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5WebActivity.class)
                .putExtra(BaseWebActivity.EXTRA_URL, "https://sdk.example/login");
        H5WebActivity page = Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();

        assertTrue(page.loadingDialog.isShowing());
        TextView message = page.loadingDialog.findViewById(ResourceResolver.getResourceId(page, "id", "message"));
        assertEquals("加载中...", message.getText().toString());

        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "https://sdk.example/login");
        // The looper is not idled here, so the dialog is expected to close during onPageFinished
        // itself, not after a delay.
        assertFalse(page.loadingDialog.isShowing());
    }
}
