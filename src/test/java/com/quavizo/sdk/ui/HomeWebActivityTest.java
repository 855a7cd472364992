/*
 * Gives HomeWebActivity's WebViewClient a load error and checks the result. The header must give
 * way to the error page, the loading dialog must close and the help list must fill. Back must then
 * close the activity instead of stepping through web history.
 */
package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.utils.ResourceResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeWebActivityTest {
    @Test
    public void loadErrorShowsTheErrorPageAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWebActivity.class)
                .putExtra(BaseWebActivity.EXTRA_URL, "https://sdk.example/home");
        HomeWebActivity home = Robolectric.buildActivity(HomeWebActivity.class, intent).setup().get();
        assertTrue(home.loadingDialog.isShowing());

        // The request and error arguments are null, so the activity is expected to handle the
        // error without their details.
        shadowOf(home.webView).getWebViewClient().onReceivedError(home.webView, null, null);
        // Idling runs anything the error handler posted to the main looper before the views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, home.headerView.getVisibility());
        assertEquals(View.VISIBLE, home.flErrorPage.getVisibility());
        assertTrue(!home.loadingDialog.isShowing());
        ListView help = home.findViewById(ResourceResolver.getResourceId(home, "id", "lv_help"));
        // The help list on the error page is expected to hold exactly five entries.
        assertEquals(5, help.getAdapter().getCount());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
