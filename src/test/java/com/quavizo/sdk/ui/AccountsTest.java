package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    @Test
    public void savedAccountsComeOldestFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JavaScriptinterface bridge = new JavaScriptinterface(activity, null);

        bridge.saveAccount("bob", "pw1", "a1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bridge.saveAccount("carol", "pw2", "a1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bridge.saveAccount("bob", "pw3", "a1");

        JSONArray accounts = new JSONArray(bridge.getAccounts());
        assertEquals(2, accounts.length());
        assertEquals("carol", accounts.getJSONObject(0).getString("username"));
        assertEquals("bob", accounts.getJSONObject(1).getString("username"));
    }
}
