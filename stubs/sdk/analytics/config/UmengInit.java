package sdk.analytics.config;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics set-up: nothing is sent.
 */
public class UmengInit {
    private UmengInit() {
    }

    /**
     * Umeng's init keeps the app key and channel and starts its reporting. This stub keeps none of
     * the five arguments, so no other method here depends on init having run first.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
    }

    public static void setDebug(boolean enabled) {
    }
}
