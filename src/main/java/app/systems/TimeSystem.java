/*
 * Adds each step's delta to a seconds counter that initialize sets to zero, and reports the start
 * wall-clock millis plus that counter.
 */
package app.systems;

import app.timing.OneShotAction;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * The battle clock. It starts at the wall-clock time when the engine initializes and then moves
 * only by the engine's steps, so a paused or sped-up battle keeps its own time.
 */
public class TimeSystem extends OneShotAction {
    private long startMillis;
    private double elapsedSeconds;

    @Override
    protected void initialize() {
        startMillis = TimeUtils.millis();
        elapsedSeconds = 0;
    }

    @Override
    protected void execute() {
        elapsedSeconds += engine.deltaTime;
    }

    /**
     * The battle clock in milliseconds, on the same scale as {@link TimeUtils#millis()}.
     */
    public long getElapsedTime() {
        // Example: a start of 1,000,000 ms with 2.5 s of steps gives 1,002,500. The cast drops
        // fractions of a millisecond.
        return startMillis + (long) (elapsedSeconds * 1000);
    }
}
