/*
 * Close button for H5WebActivity: it sets result code 201 and finishes, whatever page the web view
 * shows.
 */
package com.quavizo.sdk.ui;

import android.view.View;

class H5CloseClickListener implements View.OnClickListener {
    final H5WebActivity activity;

    H5CloseClickListener(H5WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(201);
        activity.finish();
    }
}
