/*
 * Click listener for a download prompt: it closes the prompt, logs the app name, package and URL,
 * then asks the SDK singleton to download the file using the interface's activity.
 */
package com.quavizo.sdk.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.quavizo.sdk.platform.TsGameSDKApi;

class DownloadClickListener implements View.OnClickListener {
    final JavaScriptinterface jsInterface;
    final Dialog dialog;
    final String downloadUrl;
    final String appName;
    final String appPackage;

    /**
     * The parameter order is name, package, then URL, which differs from both the field order and
     * DownloadTask's constructor, so check arguments when calling.
     */
    DownloadClickListener(JavaScriptinterface jsInterface, Dialog dialog, String appName, String appPackage,
            String downloadUrl) {
        this.jsInterface = jsInterface;
        this.dialog = dialog;
        this.downloadUrl = downloadUrl;
        this.appName = appName;
        this.appPackage = appPackage;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Log.e("OPENAPP", appName + "---" + appPackage + "---" + downloadUrl);
        TsGameSDKApi.getInstance().fileDownload(jsInterface.mActivity, downloadUrl, appName, appPackage);
    }
}
