package com.kusoman.game.core;

/**
 * A drawing system of the battle world. It takes its camera once the game is set up and draws
 * when the screen's effect layer reaches it in the actor order.
 */
public interface StateListener {

    /** Called once the game is set up, with the provider of the world camera. */
    void onMessage(CameraProvider provider);

    /** Draws now; the stage batch is ended around this call. */
    void onReady();
}
