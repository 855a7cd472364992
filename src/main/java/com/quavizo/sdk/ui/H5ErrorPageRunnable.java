/*
 * Switches H5WebActivity to its error state: it calls loadingComplete, then shows the error page
 * frame only when both that frame and the web view exist.
 */
package com.quavizo.sdk.ui;

import android.view.View;

class H5ErrorPageRunnable implements Runnable {
    final H5WebActivity activity;

    H5ErrorPageRunnable(H5WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingComplete();
        if (activity.webView != null && activity.flErrorPage != null) {
            activity.flErrorPage.setVisibility(View.VISIBLE);
        }
        if (!activity.isDestroyWebView) {
        }
    }
}
