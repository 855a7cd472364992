/*
 * Network-state checks and a shortcut to the system settings screen. Both network checks read the
 * ConnectivityManager's active network, and each returns false when there is none.
 */
package app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

//网络状态与系统设置辅助类
public class WebExitHelper {

    public static void openSettings(Context activity) {
        Intent settings = null;
        // API levels above 10 open the general settings screen; older ones open wireless settings.
        if (Build.VERSION.SDK_INT > 10) {
            settings = new Intent(android.provider.Settings.ACTION_SETTINGS);
        } else {
            settings = new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        }
        activity.startActivity(settings);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Available means the network could be used, while connected below also needs a working
        // connection, so a network can be available but not connected.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no default network is active; both callers handle that as false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info;
    }

}
