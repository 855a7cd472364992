/*
 * Runs under Robolectric with a real Activity: saves a login reply carrying limit_amount,
 * configures and initialises SdkManager, then purchases twice. Before the report app's package is
 * installed in the shadow package manager, a purchase starts no activity. Afterwards it starts the
 * report activity with the order id, the saved limit_amount and an sdk_tag built from the game's
 * package name.
 */
package sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.quavizo.sdk.model.SdkSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    @Test
    public void purchaseIsReportedOnlyWhenTheReportAppIsInstalled() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSessionManager.getInstance().saveLoginJson("{\"state\":\"ok\",\"data\":{\"limit_amount\":\"100\"}}");
        SdkManager manager = SdkManager.getInstance();
        manager.setTeaConfig("game", 7);
        manager.init(game);

        manager.purchase("alipay", "T1", "6");
        assertNull(shadowOf(game).getNextStartedActivity());

        PackageInfo reportApp = new PackageInfo();
        reportApp.packageName = "com.tsjisu.tsgame";
        shadowOf(game.getPackageManager()).installPackage(reportApp);
        manager.purchase("alipay", "T1", "6");

        // getNextStartedActivity takes the intent off Robolectric's queue, so this read sees the
        // second purchase's start.
        Intent report = shadowOf(game).getNextStartedActivity();
        assertEquals("com.quavizo.app.core.view.ReportTouTiaoDataActivity", report.getComponent().getClassName());
        assertEquals("purchase", report.getStringExtra("action"));
        assertEquals("T1", report.getStringExtra("purchase_order_id"));
        assertEquals("100", report.getStringExtra("limit_amount"));
        assertEquals("sdk_" + game.getPackageName(), report.getStringExtra("sdk_tag"));
    }
}
