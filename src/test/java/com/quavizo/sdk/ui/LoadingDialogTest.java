package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import app.utils.ResourceResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    @Test
    public void showsItsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);

        dialog.showWithMessage("正在支付...");

        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(ResourceResolver.getResourceId(activity, "id", "message"));
        assertEquals("正在支付...", message.getText().toString());
        dialog.setMessage("加载中...");
        assertEquals("加载中...", message.getText().toString());
    }
}
