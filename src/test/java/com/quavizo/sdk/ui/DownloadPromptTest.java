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

import com.quavizo.sdk.model.InitConfig;
import com.quavizo.sdk.model.SdkSessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadPromptTest {
    @Test
    public void missingPartnerAppIsOfferedForDownload() throws Exception {
        SdkSessionManager.getInstance().setConfig(InitConfig.parse(new JSONObject(
                "{\"package_names\":[\"com.partner.app\"],\"app_name\":\"Partner\","
                        + "\"app_package\":\"com.partner.app\",\"download_url\":\"https://dl.example/partner.apk\"}")));
        H5WebActivity page = Robolectric.buildActivity(H5WebActivity.class).setup().get();

        page.jsInterface.openApp("{\"action\":\"pay\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView message = prompt.findViewById(ResourceResolver.getResourceId(page, "id", "tv_download_message"));
        assertEquals("您未安装APP，无法正常启动。请先下载安装", message.getText().toString());

        prompt.findViewById(ResourceResolver.getResourceId(page, "id", "btn_download")).performClick();

        assertFalse(prompt.isShowing());
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }
}
