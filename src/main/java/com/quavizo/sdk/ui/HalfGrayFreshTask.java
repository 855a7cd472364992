/*
 * Runnable that calls freshHalfGray on the floating window manager, so it can be posted through a
 * Handler.
 */
package com.quavizo.sdk.ui;

class HalfGrayFreshTask implements Runnable {
    final FloatWindowManager manager;

    HalfGrayFreshTask(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.freshHalfGray();
    }
}
