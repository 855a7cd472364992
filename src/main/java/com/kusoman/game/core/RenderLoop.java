/*
 * Starts one daemon looper thread with a handler for background work, and keeps a continuous flag
 * and the window's frame-rate cap. getHandler gives null until init has run. The flag is only
 * stored here, for other code to read.
 */
package com.kusoman.game.core;

import app.message.Handler2;
import app.message.LooperThread;
import com.badlogic.gdx.Gdx;

/**
 * Runs the game's background message loop and keeps the frame-rate mode. In power-saving mode
 * (continuous) the frame rate is capped lower and some battle draws change.
 */
public class RenderLoop {
    private LooperThread thread;
    private Handler2 handler;
    private boolean continuous;

    /** Starts the worker thread and its handler; later calls keep the running one. */
    public synchronized void init() {
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new LooperThread("render-loop");
        // As a daemon thread, the loop alone never keeps the process running.
        thread.setDaemon(true);
        thread.start();
        // Because the handler is built on the thread's looper, work posted to it runs on that
        // thread.
        handler = new Handler2(thread.getLooper());
    }

    /** Posts work to the background loop; null before {@link #init()}. */
    public Handler2 getHandler() {
        return handler;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    /** Caps the frame rate of the window (foreground). */
    public void setFps(float fps) {
        if (Gdx.graphics != null) {
            // setForegroundFPS takes an int, so 29.6 becomes 30. The null check skips the call
            // before libGDX has set up graphics.
            Gdx.graphics.setForegroundFPS(Math.round(fps));
        }
    }
}
