/*
 * Gates all SDK logging on one shared mode flag. The flag is volatile, so a change made on one
 * thread is seen by the next log call on any other thread.
 */
package sdk.report;

import android.util.Log;

/**
 * The SDK's log: everything goes to logcat under one tag while the mode is FULL, nothing when it
 * is NONE.
 */
public class Logger {
    private static final String TAG = "QuavizoSdk";
    private static volatile ReportMode mode = ReportMode.FULL;

    private Logger() {
    }

    public static void setMode(ReportMode reportMode) {
        // A null mode turns logging off rather than leaving it on.
        mode = reportMode == null ? ReportMode.NONE : reportMode;
    }

    public static boolean isEnabled() {
        return mode == ReportMode.FULL;
    }

    public static void print(String tag, String msg) {
        if (isEnabled()) {
            // String.valueOf turns a null message into the text null.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (isEnabled()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        if (isEnabled()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
