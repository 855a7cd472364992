/*
 * Lazily created singleton that starts every SDK web page with startActivityForResult under one
 * request code, after storing that page's callback in a shared field. The page reads the field in
 * its onCreate, so openPage sets the field before the page starts, and each new page call replaces
 * the old callback. login and pay open the same page class and differ only in the callback they
 * store. fileDownload stands apart and queues a package download with the system download manager.
 */
package com.quavizo.sdk.platform;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.quavizo.sdk.callback.ExitCallBack;
import com.quavizo.sdk.callback.LoginCallBack;
import com.quavizo.sdk.callback.PayCallBack;
import com.quavizo.sdk.ui.BaseWebActivity;
import com.quavizo.sdk.ui.ExitWebActivity;
import com.quavizo.sdk.ui.H5WebActivity;
import com.quavizo.sdk.ui.HomeWebActivity;

import sdk.report.Logger;

/**
 * The SDK's entry for the game: opens the login, pay, exit and user-centre pages and keeps the
 * callback of the page on screen, which the page's JavaScript bridge answers.
 */
public class TsGameSDKApi {
    /** Request code of the SDK pages; their result codes are 201 and 36866 to 36869. */
    public static final int REQUEST_CODE = 36865;

    private static volatile TsGameSDKApi instance;
    /**
     * Typed Object because it holds a LoginCallBack, PayCallBack or ExitCallBack, depending on the
     * last page opened.
     */
    private Object callBack;
    private String userCenterUrl;

    private TsGameSDKApi() {
    }

    public static TsGameSDKApi getInstance() {
        if (instance == null) {
            synchronized (TsGameSDKApi.class) {
                if (instance == null) {
                    instance = new TsGameSDKApi();
                }
            }
        }
        return instance;
    }

    public synchronized Object getCallBack() {
        return callBack;
    }

    public void login(Activity activity, String url, LoginCallBack loginCallBack) {
        openPage(activity, H5WebActivity.class, url, loginCallBack);
    }

    public void pay(Activity activity, String url, PayCallBack payCallBack) {
        openPage(activity, H5WebActivity.class, url, payCallBack);
    }

    public void exit(Activity activity, String url, ExitCallBack exitCallBack) {
        openPage(activity, ExitWebActivity.class, url, exitCallBack);
    }

    /** The address the float ball's tap opens: the one openUserCenter was last given. */
    public synchronized String getUserCenterUrl() {
        return userCenterUrl;
    }

    public void openUserCenter(Activity activity, String url) {
        synchronized (this) {
            // Saved before the page opens, so a later tap on the float ball opens this same
            // address.
            userCenterUrl = url;
        }
        // The current callBack is passed back in, so the user centre keeps the callback left by
        // the previous page.
        openPage(activity, HomeWebActivity.class, url, callBack);
    }

    private void openPage(Activity activity, Class<? extends BaseWebActivity> page, String url, Object pageCallBack) {
        synchronized (this) {
            // Set under the lock before the intent goes out, so the page's getCallBack in onCreate
            // reads this value.
            callBack = pageCallBack;
        }
        Intent intent = new Intent(activity, page);
        intent.putExtra(BaseWebActivity.EXTRA_URL, url);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Downloads the partner app's package with the system download manager into the app's own
     * download folder as &lt;package&gt;.apk. Returns the download id, or -1 when the download could
     * not be started.
     */
    public long fileDownload(Activity activity, String downloadUrl, String appName, String appPackage) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle(appName);
            // The package name is used as the notification's description and, below, as the file
            // name, e.g. "com.example.game.apk".
            request.setDescription(appPackage);
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, appPackage + ".apk");
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            long id = manager.enqueue(request);
            // Reached only after enqueue has returned an id. The toast shows "start downloading"
            // followed by the app name.
            Toast.makeText(activity, "开始下载" + appName, Toast.LENGTH_SHORT).show();
            Logger.log("download " + appPackage + " from " + downloadUrl + " id=" + id);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a malformed URL, ends here with a "download failed" toast and
            // the -1 result.
            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
            return -1;
        }
    }
}
