/*
 * Callback that receives the new state as a boolean, where true means expanded.
 */
package com.quavizo.sdk.ui.expand;

public interface ExpandStateListener {
    void onStateChanged(boolean expanded);
}
