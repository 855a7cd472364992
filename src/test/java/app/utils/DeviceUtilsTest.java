/*
 * Checks three device helpers under Robolectric's application context. It confirms that the
 * activity lister reports the SDK's two activities, that the app info reader gives the expected
 * version name and label, and that the shell runner returns an exit code and output, even when the
 * output is larger than a pipe's buffer.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.quavizo.sdk.ui.FloatActivity;
import com.quavizo.sdk.ui.H5WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    @Test
    public void ownActivitiesAppInfoAndAShellCommand() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> activities = new ArrayList<>();
        // Only the class names are kept, because the checks below compare them with fully
        // qualified names from getName.
        for (ActivityInfo info : new ActivityLister(app).getActivities()) {
            activities.add(info.name);
        }
        assertTrue(activities.contains(H5WebActivity.class.getName()));
        assertTrue(activities.contains(FloatActivity.class.getName()));

        AppInfoUtils.AppInfo info = AppInfoUtils.getAppInfo(app);
        assertEquals("1.0", info.getVersionName());
        assertEquals("Quavizo SDK", info.getLabel());

        // The false argument runs the command without root; echo prints a trailing newline, so
        // expecting plain "ok" means the runner drops it.
        RootCommand.CommandResult result = RootCommand.runCommand("echo ok", false);
        assertEquals(0, result.exitCode);
        assertEquals("ok", result.output);
    }

    /** Output past the pipe's buffer is read while the shell runs, not after it exits. */
    @Test(timeout = 60000)
    public void aCommandWithMoreOutputThanThePipeHoldsReturnsAllOfIt() {
        // head emits 200000 zero bytes and tr turns each one into x, so a complete read is exactly
        // 200000 characters; the timeout makes a stalled read fail instead of hanging the run.
        RootCommand.CommandResult result = RootCommand.runCommand("head -c 200000 /dev/zero | tr '\\0' x", false);
        assertEquals(0, result.exitCode);
        assertEquals(200000, result.output.length());
    }
}
