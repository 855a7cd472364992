/*
 * Finds the channel id once per process and caches it in a static field under the class lock. The
 * APK's zip entries are scanned first, and the part of a matching entry name after the prefix is
 * the id. When no entry matches, the application meta-data is read, and when that also gives
 * nothing the id is "0".
 */
package app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the promotion channel the package was built for: an empty file
 * META-INF/cychannel_&lt;id&gt; in the APK, else the "CY_CHANNEL" meta-data of the application, else
 * "0".
 */
public class ChannelUtils {
    private static final String CHANNEL_PREFIX = "META-INF/cychannel_";
    /**
     * Set on the first call and returned unchanged afterwards, including the "0" fallback.
     */
    private static String cached;

    private ChannelUtils() {
    }

    /**
     * synchronized so two threads cannot both scan the APK and race on the cache.
     */
    public static synchronized String readCyChannel(Context context) {
        if (cached != null) {
            return cached;
        }
        String channel = readFromApk(context.getApplicationInfo().sourceDir);
        if (channel == null) {
            channel = readFromMetaData(context);
        }
        cached = channel == null ? "0" : channel;
        return cached;
    }

    private static String readFromApk(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        // try-with-resources closes the zip on every path, including the early return from the
        // loop.
        try (ZipFile zip = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The length check skips an entry named only by the prefix; the first match in zip
                // order wins.
                if (name.startsWith(CHANNEL_PREFIX) && name.length() > CHANNEL_PREFIX.length()) {
                    return name.substring(CHANNEL_PREFIX.length());
                }
            }
        } catch (IOException e) {
            // not an APK we can read (or none at all): fall back to the meta-data
        }
        return null;
    }

    private static String readFromMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get("CY_CHANNEL") != null) {
                // String.valueOf covers meta-data stored as a number as well as text.
                return String.valueOf(meta.get("CY_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
