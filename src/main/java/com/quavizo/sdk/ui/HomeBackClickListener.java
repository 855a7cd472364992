/*
 * Back button for HomeWebActivity: it steps back through web history when there is any and
 * finishes the activity otherwise; with no web view it does nothing.
 */
package com.quavizo.sdk.ui;

import android.view.View;

class HomeBackClickListener implements View.OnClickListener {
    final HomeWebActivity activity;

    HomeBackClickListener(HomeWebActivity activity) {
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
