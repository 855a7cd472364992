/*
 * Saves three accounts through one login page's bridge and reads them back from a new page. The
 * checks: the accounts persist in shared preferences, a repeated username replaces its earlier
 * entry, and the list runs oldest first. The looper is moved on a second between saves, so each
 * save gets a later time than the one before.
 */
package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
    public void savedAccountsOutliveThePageOldestFirst() throws Exception {
        H5WebActivity login = Robolectric.buildActivity(H5WebActivity.class).setup().get();
        login.jsInterface.saveAccount("bob", "pw1", "a1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.jsInterface.saveAccount("carol", "pw2", "a1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // bob is saved again with a new password. The list must still hold two entries, with bob
        // now after carol.
        login.jsInterface.saveAccount("bob", "pw3", "a1");
        login.finish();

        H5WebActivity next = Robolectric.buildActivity(H5WebActivity.class).setup().get();
        JSONArray accounts = new JSONArray(next.jsInterface.getAccounts());
        assertEquals(2, accounts.length());
        assertEquals("carol", accounts.getJSONObject(0).getString("username"));
        assertEquals("bob", accounts.getJSONObject(1).getString("username"));
        // The preferences file zq_sdk_users holds the JSON list under the key users, with the same
        // two entries.
        assertEquals(2, new JSONArray(login.getSharedPreferences("zq_sdk_users", 0).getString("users", "[]")).length());
    }
}
