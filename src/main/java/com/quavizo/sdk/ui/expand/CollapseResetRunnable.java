/*
 * Clears the item's animationRunning flag when run, so that flag reads false again.
 */
package com.quavizo.sdk.ui.expand;

class CollapseResetRunnable implements Runnable {
    final ExpandableLayoutItem item;

    CollapseResetRunnable(ExpandableLayoutItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        item.animationRunning = false;
    }
}
