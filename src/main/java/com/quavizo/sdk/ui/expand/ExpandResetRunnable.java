/*
 * Clears the item's animationRunning flag when run, so that flag reads false again.
 */
package com.quavizo.sdk.ui.expand;

class ExpandResetRunnable implements Runnable {
    final ExpandableLayoutItem item;

    ExpandResetRunnable(ExpandableLayoutItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        item.animationRunning = false;
    }
}
