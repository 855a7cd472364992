/*
 * Runs a real init so the session holds the partner app from TestServer.PARTNER, then asks a login
 * page to open an app. The prompt dialog must show the not-installed message. Its download button
 * must close it, queue one DownloadManager request, and show a toast with the partner's app name.
 */
package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import app.utils.ResourceResolver;

import com.quavizo.sdk.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdk.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadPromptTest {
    @Test
    public void partnerAppOfTheInitAnswerIsOfferedForDownload() throws Exception {
        SignInServer server = TestServer.start();
        TestServer.init("secret88", "deskey");
        // The server is stopped right after init; from here on only the configuration init left in
        // the session is used.
        server.stop();
        H5WebActivity page = Robolectric.buildActivity(H5WebActivity.class).setup().get();

        // An openApp with a pay action. The test expects the partner app to be missing here, so
        // the download prompt shows.
        page.jsInterface.openApp("{\"action\":\"pay\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView message = prompt.findViewById(ResourceResolver.getResourceId(page, "id", "tv_download_message"));
        assertEquals("您未安装APP，无法正常启动。请先下载安装", message.getText().toString());

        prompt.findViewById(ResourceResolver.getResourceId(page, "id", "btn_download")).performClick();

        assertFalse(prompt.isShowing());
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The toast text ends with the app_name Partner from the init data.
        assertEquals("开始下载Partner", ShadowToast.getTextOfLatestToast());
    }
}
