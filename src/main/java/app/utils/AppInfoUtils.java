/*
 * Static helpers about installed apps. getAppInfo reads this app's PackageInfo and turns it into
 * an AppInfo holding label, icon, package name, source path, version and a non-system flag.
 * isAppInstalled asks whether a package has a launch intent. openSplashActivity starts a fixed
 * activity class in another package and passes a message and the caller's package name as extras.
 */
package app.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/*
 *获取当前程序的信息
 */
public class AppInfoUtils {
    /**
     * Returns null if this app's own package cannot be found; otherwise every field is filled from
     * the PackageInfo.
     */
    public static AppInfo getAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageinfo = null;
        AppInfo info = null;
        try {
            packageinfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo != null) {
            info = buildAppInfo(pm, packageinfo);
        }
        return info;
    }

    /**
     * Loads the label and icon through the PackageManager, and reads path and version fields
     * straight from PackageInfo and ApplicationInfo.
     */
    private static AppInfo buildAppInfo(PackageManager manager, PackageInfo packageinfo) {
        ApplicationInfo ai = packageinfo.applicationInfo;
        String label = ai.loadLabel(manager).toString();
        Drawable icon = ai.loadIcon(manager);
        String packageName = packageinfo.packageName;
        String sourceDir = ai.sourceDir;
        String versionName = packageinfo.versionName;
        int versionCode = packageinfo.versionCode;
        // FLAG_SYSTEM is bit value 1, so the masked value is either 0 or 1 and the test is true
        // exactly when the system bit is clear. The next line computes the same value again.
        boolean userApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 1;
        boolean userAppFlag = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 1;
        return new AppInfo(label, icon, packageName, sourceDir, versionName, versionCode, userApp, userAppFlag);
    }



    /**
     * Builds an explicit VIEW intent aimed at a hard-coded activity class name in the package
     * mPackageName. It carries the message under "json", this app's package under
     * "SDKPackageName", and the flag "isFromSDK". The started activity is kept out of the
     * recent-apps list.
     */
    public static void openSplashActivity(Context context, String message,String mPackageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("json", message);
        intent.putExtra("SDKPackageName", context.getPackageName());
        intent.putExtra("isFromSDK",true);
        intent.setComponent(new ComponentName(mPackageName, "com.quavizo.app.core.view.splash.SplashActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * A package counts as installed only if it has a launcher entry point, so an installed package
     * with no launchable activity reports false.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        boolean installed = false;
        Intent tmpIntent = getLaunchIntent(context, uri);
        installed = tmpIntent != null;
        return installed;
    }

    private static Intent getLaunchIntent(Context context, String uri) {
        Intent tmpIntent = null;
        PackageManager packageManager = context.getPackageManager();
        tmpIntent = packageManager.getLaunchIntentForPackage(uri);
        return tmpIntent;
    }

    /**
     * Value holder for the data built in buildAppInfo; the constructor passes each argument
     * through its setter.
     */
    public static class AppInfo {
        private String label;
        private Drawable icon;
        private String packageName;
        private String sourceDir;
        private String versionName;
        private int versionCode;
        private boolean userApp;
        private boolean userAppFlag;

        public AppInfo(String label, Drawable icon, String packageName, String sourceDir, String versionName, int versionCode, boolean userApp, boolean userAppFlag) {
            this.setLabel(label);
            this.setIcon(icon);
            this.setPackageName(packageName);
            this.setSourceDir(sourceDir);
            this.setVersionName(versionName);
            this.setVersionCode(versionCode);
            this.setUserApp(userApp);
            this.setUserAppFlag(userAppFlag);
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setUserApp(boolean userApp) {
            this.userApp = userApp;
        }

        public String getLabel() {
            return label;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setUserAppFlag(boolean userAppFlag) {
            this.userAppFlag = userAppFlag;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setSourceDir(String sourceDir) {
            this.sourceDir = sourceDir;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
