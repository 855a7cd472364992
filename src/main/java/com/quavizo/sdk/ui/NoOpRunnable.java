/*
 * Runnable whose run does nothing; the bridge it keeps is never read.
 */
package com.quavizo.sdk.ui;

class NoOpRunnable implements Runnable {
    final JavaScriptinterface bridge;

    NoOpRunnable(JavaScriptinterface bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
    }
}
