/*
 * Callback with one method for leaving the game and one for staying.
 */
package com.quavizo.sdk.callback;

/**
 * Told whether the player confirmed leaving the game on the SDK's exit page or chose to go on.
 */
public interface ExitCallBack {
    void onExit();

    void onContinueGame();
}
