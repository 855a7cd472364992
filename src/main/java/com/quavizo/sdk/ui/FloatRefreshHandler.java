/*
 * Handler that turns message codes into delayed refreshes on the manager's handler. Code 101
 * schedules the gray refresh after 3000 ms, 102 the half refresh after 2000 ms, and 103 the
 * half-gray refresh after 2000 ms.
 */
package com.quavizo.sdk.ui;

import android.os.Handler;
import android.os.Message;

class FloatRefreshHandler extends Handler {
    final FloatWindowManager manager;

    FloatRefreshHandler(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other code is ignored.
        switch (msg.what) {
            case 101:
                manager.handler.postDelayed(manager.grayRunnable, 3000L);
                break;
            case 102:
                manager.handler.postDelayed(manager.halfRunnable, 2000L);
                break;
            case 103:
                manager.handler.postDelayed(manager.halfGrayRunnable, 2000L);
                break;
        }
    }
}
