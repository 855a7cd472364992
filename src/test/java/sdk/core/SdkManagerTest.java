package sdk.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.analytics.agent.UmengTracker;
import sdk.analytics.agent.game.PaymentStats;
import sdk.analytics.config.UmengInit;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    @Test
    public void switchedOnTrackerGetsInitPurchaseAndResume() {
        Context context = RuntimeEnvironment.getApplication();
        SdkManager manager = SdkManager.getInstance();
        manager.setUmengAppKey("umeng-key");
        manager.init(context);
        double before = PaymentStats.getTotal();
        int resumed = UmengTracker.getResumeCount();

        manager.purchase("wechat", "T1", "6.5");
        manager.onResume(context);

        assertEquals("umeng-key", UmengInit.getAppKey());
        assertEquals("CHANNAL_0", UmengInit.getChannel());
        assertEquals(6.5, PaymentStats.getTotal() - before, 0.0001);
        assertEquals(resumed + 2, UmengTracker.getResumeCount());
    }
}
