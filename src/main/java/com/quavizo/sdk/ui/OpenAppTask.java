/*
 * Reads the configured package list and download details from the session config. It opens the
 * splash screen of the first listed package installed on the device and passes the JSON along. If
 * the list is null or none of the packages is installed, it shows a download prompt with the
 * configured name, package and URL.
 */
package com.quavizo.sdk.ui;

import app.utils.AppInfoUtils;
import com.quavizo.sdk.model.SdkSessionManager;
import sdk.report.Logger;

import java.util.List;

class OpenAppTask implements Runnable {
    final JavaScriptinterface jsInterface;
    final String json;

    OpenAppTask(JavaScriptinterface jsInterface, String json) {
        this.jsInterface = jsInterface;
        this.json = json;
    }

    @Override
    public void run() {

        List<String> packageNames = SdkSessionManager.getInstance().getConfig().getPackageNames();
        String appName = SdkSessionManager.getInstance().getConfig().getAppName();
        String appPackage = SdkSessionManager.getInstance().getConfig().getAppPackage();
        String downloadUrl = SdkSessionManager.getInstance().getConfig().getDownloadUrl();

        Logger.print("---JSInterFace---", "openApp-JSON : " + json);

        if (packageNames != null) {
            // List order sets the priority: the first installed match is opened and the method
            // returns at once, so later packages are never checked.
            for (String packageName : packageNames) {
                if (AppInfoUtils.isAppInstalled(jsInterface.mActivity, packageName)) {
                    AppInfoUtils.openSplashActivity(jsInterface.mActivity, json, packageName);
                    return;
                }
            }
        }
        //全部应用都未安装，提示下载安装
        jsInterface.showDownloadApp("您未安装APP，无法正常启动。请先下载安装",appName,appPackage,downloadUrl);

    }
}
