package com.kusoman.game.core;

/**
 * A drawing system of the battle world. It takes its camera once the game is set up and draws
 * when the screen's effect layer reaches it in the actor order.
 */
public interface StateListener {

    /** Called once the game is set up, with the provider of the world camera. */
    void onMessage(CameraProvider provider);

    /**
     * Runs the system's step now; the screen's effect layer calls it while drawing, with the
     * stage batch ended around it. Systems get it from the engine's system base class.
     */
    void process();
}
