/*
 * Follows a login from the game's call to TsGameSDKApi.login through H5WebActivity. The page's
 * JavaScript bridge receives the server's JSON reply. The test checks that the LoginCallBack gets
 * uid, username and token, and that the session keeps the raw reply. It also checks that the
 * overlay permission screen is requested and that the page finishes with the reply as its result.
 */
package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.quavizo.sdk.callback.LoginCallBack;
import com.quavizo.sdk.model.SdkSessionManager;
import com.quavizo.sdk.platform.TsGameSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The last callback is kept as one string, so a single equals check covers all three login
     * fields or the failure message.
     */
    private static class Outcome implements LoginCallBack {
        String result;

        @Override
        public void onLoginSuccess(String uid, String username, String token) {
            result = uid + "/" + username + "/" + token;
        }

        @Override
        public void onLoginFailure(String msg) {
            result = "failure:" + msg;
        }
    }

    @Test
    public void loginReplyReachesTheGameAndAsksForTheFloatPermission() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome outcome = new Outcome();
        TsGameSDKApi.getInstance().login(game, "https://sdk.example/login", outcome);
        // The page is built from the intent that login started, so it gets whatever login put into
        // that intent.
        H5WebActivity page = Robolectric.buildActivity(H5WebActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
        String reply = "{\"state\":\"ok\",\"data\":{\"uid\":\"7\",\"username\":\"alice\",\"token\":\"tk\"}}";

        page.jsInterface.loginCallBack(reply);
        // The callback, the permission request and the finish are checked only after idling, since
        // the bridge may post them to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("7/alice/tk", outcome.result);
        assertEquals(reply, SdkSessionManager.getInstance().getLoginJson());
        Intent permission = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        assertTrue(page.isFinishing());
        // 36866 is the result code expected after login, and the result intent carries the
        // unchanged reply under callback_data.
        assertEquals(36866, shadowOf(page).getResultCode());
        assertEquals(reply, shadowOf(page).getResultIntent().getStringExtra("callback_data"));
    }
}
