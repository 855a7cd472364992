/*
 * Back button for H5WebActivity: it steps back through web history when there is any and finishes
 * the activity otherwise; with no web view it does nothing.
 */
package com.quavizo.sdk.ui;

import android.view.View;

class H5BackClickListener implements View.OnClickListener {
    final H5WebActivity activity;

    H5BackClickListener(H5WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView != null) {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            } else {
                activity.finish();
            }
        }
    }
}
