/*
 * Runnable that calls freshGray on the floating window manager, so it can be posted through a
 * Handler.
 */
package com.quavizo.sdk.ui;

class GrayFreshTask implements Runnable {
    final FloatWindowManager manager;

    GrayFreshTask(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.freshGray();
    }
}
