/*
 * Runnable that starts the same SDK file download as the click listener, using the interface's
 * activity, so it can be posted and run later.
 */
package com.quavizo.sdk.ui;

import com.quavizo.sdk.platform.TsGameSDKApi;

class DownloadTask implements Runnable {
    final JavaScriptinterface jsInterface;
    final String downloadUrl;
    final String appName;
    final String appPackage;

    /**
     * This constructor takes the URL first, then name and package.
     */
    DownloadTask(JavaScriptinterface jsInterface, String downloadUrl, String appName, String appPackage) {
        this.jsInterface = jsInterface;
        this.downloadUrl = downloadUrl;
        this.appName = appName;
        this.appPackage = appPackage;
    }

    @Override
    public void run() {
        TsGameSDKApi.getInstance().fileDownload(jsInterface.mActivity, downloadUrl, appName, appPackage);
    }
}
