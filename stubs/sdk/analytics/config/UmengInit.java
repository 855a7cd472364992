package sdk.analytics.config;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics set-up: nothing is sent; it remembers the key and channel it was
 * given.
 */
public class UmengInit {
    private static String appKey;
    private static String channel;
    private static boolean debug;

    private UmengInit() {
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
