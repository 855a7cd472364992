/*
 * Lists the activity components declared in this app's own package. It queries the PackageManager
 * with the activities flag, writes each ActivityInfo to the log, and copies the array into a new
 * list. A failed package lookup yields a null PackageInfo.
 */
package app.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityLister {

    private static final String TAG = "F";

    private Context context;

    public ActivityLister(Context context){
        this.context = context;
    }

    // 针对ActivityInfo的logCat
    @SuppressWarnings("unused")
    private void logActivity(ActivityInfo info) {

        if (info == null) {
            return;
        }
        // Reads the display fields into locals once, then logs them as a multi-line block after
        // the object's own toString.
        final String name = info.name;
        final int configChanges = info.configChanges;
        final int launchMode = info.launchMode;
        final int screenOrientation = info.screenOrientation;
        final int softInputMode = info.softInputMode;

        Log.i(TAG, info.toString());

        Log.i(TAG, new StringBuilder()
                .append("activities:\n")
                .append("name = " + name + "\n")
                .append("configChanges = " + configChanges + "\n")
                .append("launchMode = " + launchMode + "\n")
                .append("screenOrientation = " + screenOrientation + "\n")
                .append("windowSoftInputMode = " + softInputMode + "\n")
                .toString());
    }

	/**
	 * Returns null when the package lookup throws; the exception is only printed.
	 */
	private PackageInfo getPackageInfo2(int flag) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

    /**
     * 获取自身应用下的activity组件
     *
     */
    public List<ActivityInfo> getActivities(){
        List<ActivityInfo> list = new ArrayList<ActivityInfo>();

        // Only the activities flag is requested, so the returned PackageInfo has its activities
        // array filled.
        PackageInfo packageInfo = getPackageInfo2((PackageManager.GET_ACTIVITIES));

        ActivityInfo[] activitys = packageInfo.activities;
        // When no activities are declared the array can be null or empty, and the method then
        // returns an empty list.
        if(activitys != null && activitys.length != 0){
            for (int i=0;i<activitys.length ;i++ ) {
                ActivityInfo item = activitys[i];

                // Each activity is logged before the whole array is copied into the result list.
                logActivity(item);//这里再次log
            }

            // add data into return list
            list.addAll(Arrays.asList(activitys));
        }
        return list;
    }
}
