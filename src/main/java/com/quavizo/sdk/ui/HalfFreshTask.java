/*
 * Runnable that calls freshHalf on the floating window manager, so it can be posted through a
 * Handler.
 */
package com.quavizo.sdk.ui;

class HalfFreshTask implements Runnable {
    final FloatWindowManager manager;

    HalfFreshTask(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.freshHalf();
    }
}
