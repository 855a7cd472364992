/*
 * Switches HomeWebActivity to its error state: after loadingComplete it hides the header, shows
 * the error page frame and, unless the web view is marked destroyed, hides the floating window.
 */
package com.quavizo.sdk.ui;

import android.view.View;

class HomeErrorPageRunnable implements Runnable {
    final HomeWebActivity activity;

    HomeErrorPageRunnable(HomeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingComplete();
        // The header is hidden only when the web view also exists, while the error frame needs
        // only itself to be non-null.
        if (activity.webView != null && activity.headerView != null) {
            activity.headerView.setVisibility(View.GONE);
        }
        if (activity.flErrorPage != null) {
            activity.flErrorPage.setVisibility(View.VISIBLE);
        }
        if (!activity.isDestroyWebView) {
            FloatWindowManager.getInstance(activity.getApplicationContext()).hideFloat();
        }
    }
}
