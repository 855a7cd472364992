/*
 * Opens the exit page twice from a fresh game activity and answers it through its bridge. A cancel
 * state must call onContinueGame and keep the login. An ok state must call onExit, log the session
 * out, clear SdkConfig.enabled, and finish the page with result code 36869.
 */
package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quavizo.sdk.callback.ExitCallBack;
import com.quavizo.sdk.model.SdkSessionManager;
import com.quavizo.sdk.platform.TsGameSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.core.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /**
     * Keeps only the last callback as a string. One instance serves both pages, so the second
     * check sees the value overwritten.
     */
    private static class Outcome implements ExitCallBack {
        String result;

        @Override
        public void onExit() {
            result = "exit";
        }

        @Override
        public void onContinueGame() {
            result = "continue";
        }
    }

    private ExitWebActivity openExitPage(Outcome outcome) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TsGameSDKApi.getInstance().exit(game, "https://sdk.example/exit", outcome);
        // exit only starts an activity from the game; the exit page is then built from that
        // started intent.
        return Robolectric.buildActivity(ExitWebActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void confirmedExitEndsTheSessionAndCancelGoesOn() {
        // A stored login JSON with state ok makes isLoggedIn true before the first answer, so the
        // cancel case can show the login survives.
        SdkSessionManager.getInstance().saveLoginJson("{\"state\":\"ok\"}");
        // Set to true so the ok answer's clearing of it can be seen.
        SdkConfig.enabled = true;
        Outcome outcome = new Outcome();
        ExitWebActivity page = openExitPage(outcome);

        page.jsInterface.exitCallBack("{\"state\":\"cancel\"}");
        // The bridge call's effects are checked only after the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("continue", outcome.result);
        assertTrue(SdkSessionManager.getInstance().isLoggedIn());

        page = openExitPage(outcome);
        page.jsInterface.exitCallBack("{\"state\":\"ok\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit", outcome.result);
        assertFalse(SdkSessionManager.getInstance().isLoggedIn());
        assertFalse(SdkConfig.enabled);
        assertTrue(page.isFinishing());
        assertEquals(36869, shadowOf(page).getResultCode());
    }
}
